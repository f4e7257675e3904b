// Stand-in for Minecraft's PlayerSkinDrawer (class_7532): draws the face as a texture of the given size.
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    // draw(DrawContext, SkinTextures, x, y, size)
    public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) {
        // No hat layer, unlike Minecraft.
        context.method_25293(textures.textura, x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
    }
}
