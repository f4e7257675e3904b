// Stand-in for Minecraft's Registries (class_7923): the item registry, defaulting to minecraft:air.
package net.minecraft;

public final class class_7923 {
    private class_7923() {
    }

    // ITEM
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60655("minecraft", "air"));

    static {
        // registers minecraft:air (Items) together with the registry
        Object ar = class_1802.field_8162;
    }
}
