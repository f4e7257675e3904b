// Stand-in for Fabric API's FabricDataGenerator: only the type, the mod registers no data providers.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
