// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint, run by the stand-in FabricLoader.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
