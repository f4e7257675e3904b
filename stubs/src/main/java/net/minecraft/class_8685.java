// Stand-in for Minecraft's SkinTextures (class_8685): the default skin texture.
package net.minecraft;

public final class class_8685 {
    final class_2960 textura = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");

    class_8685() {
    }
}
