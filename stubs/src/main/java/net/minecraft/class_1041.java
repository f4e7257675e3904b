// Stand-in for Minecraft's Window (class_1041): a fixed 480x270 scaled size.
package net.minecraft;

public final class class_1041 {
    class_1041() {
    }

    // getScaledWidth
    public int method_4486() {
        // Fixed here (270 for the height), unlike Minecraft's Window, which derives the scaled
        // size from the framebuffer size and GUI scale.
        return 480;
    }

    // getScaledHeight
    public int method_4502() {
        return 270;
    }
}
