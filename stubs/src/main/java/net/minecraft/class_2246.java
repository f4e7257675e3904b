// Stand-in for Minecraft's Blocks (class_2246): air and the two suspicious blocks of archaeology.
package net.minecraft;

public final class class_2246 {
    private class_2246() {
    }

    // AIR
    public static final class_2248 field_10124 = new class_2248("minecraft:air");
    // SUSPICIOUS_SAND
    public static final class_2248 field_42728 = new class_2248("minecraft:suspicious_sand");
    // SUSPICIOUS_GRAVEL
    public static final class_2248 field_43227 = new class_2248("minecraft:suspicious_gravel");
}
