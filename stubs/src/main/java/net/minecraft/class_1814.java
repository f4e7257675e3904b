// Stand-in for Minecraft's Rarity (class_1814): the one constant the mod uses.
package net.minecraft;

public enum class_1814 {
    field_8903  // RARE
}
