// Stand-in for Minecraft's DataComponentTypes (class_9334): the CUSTOM_NAME component.
package net.minecraft;

public final class class_9334 {
    private class_9334() {
    }

    // CUSTOM_NAME
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name", class_8824.field_48540);
}
