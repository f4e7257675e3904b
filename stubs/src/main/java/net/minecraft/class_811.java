// Stand-in for Minecraft's ModelTransformationMode (class_811): the one mode the mod uses.
package net.minecraft;

public enum class_811 {
    field_4318  // GROUND (likely)
}
