/*
 * Each rarity tier pairs a display name, a text format and a GUI background colour.
 */
package com.veldanix.gacha.common.api

import net.minecraft.class_124

enum class Rarity(val displayName: String, val format: class_124, val guiBackgroundColor: Int) {
    /**
     * A leading 0x80 byte pushes each literal past Int.MAX_VALUE, making it a Long; toInt() wraps
     * it to a negative Int.
     */
    COMUM("Comum", class_124.field_1080, 0x80808080.toInt()),
    INCOMUM("Incomum", class_124.field_1060, 0x8055FF55.toInt()),
    RARO("Raro", class_124.field_1078, 0x805555FF.toInt()),
    LENDARIO("Lendário", class_124.field_1065, 0x80FFAA00.toInt()),
    MITICO("Mítico", class_124.field_1076, 0x80FF55FF.toInt()),
    DIVINO("Divino", class_124.field_1075, 0x8055FFFF.toInt()),
    SECRETO("Secreto", class_124.field_1061, 0x80FF5555.toInt())
}
