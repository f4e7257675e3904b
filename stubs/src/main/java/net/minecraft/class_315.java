// Stand-in for Minecraft's GameOptions (class_315): hudHidden, the player-list key and the text background opacity.
package net.minecraft;

public final class class_315 {
    // hudHidden
    public boolean field_1842;
    // playerListKey
    public final class_304 field_1907 = new class_304("key.playerlist", 258, "key.categories.multiplayer");

    class_315() {
    }

    // getTextBackgroundOpacity(fallback): background for chat only, like the default options
    public float method_19343(float fallback) {
        return fallback;
    }
}
