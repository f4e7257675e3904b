// Stand-in for Minecraft's ItemGroups (class_7706): the tools tab key.
package net.minecraft;

public final class class_7706 {
    private class_7706() {
    }

    // TOOLS
    public static final class_5321<class_1761> field_41060 = new class_5321<>(
        class_2960.method_60655("minecraft", "item_group"), class_2960.method_60655("minecraft", "tools_and_utilities"));
}
