// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems): no rendering here, the depth-test toggles do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    /**
     * Callable from any thread here; Minecraft's asserts the render thread.
     */
    public static void disableDepthTest() {
    }

    public static void enableDepthTest() {
    }
}
