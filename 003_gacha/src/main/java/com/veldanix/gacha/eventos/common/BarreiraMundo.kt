/*
 * Holds a barrier centre, a float radius, a height band, which side is forbidden and a warning
 * text, with CODEC turning it to and from a buffer.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Barreira mandada ao cliente; dentroProibido diz se o lado proibido e o de dentro. */
data class BarreiraMundo(val x: Double, val y: Double, val z: Double, val raio: Float,
                         val alturaMin: Double, val alturaMax: Double,
                         val dentroProibido: Boolean, val aviso: String) {
    companion object {
        val CODEC: class_9139<class_9129, BarreiraMundo> = class_9139.method_56438<class_9129, BarreiraMundo>(
            { v, b ->
                b.method_52940(v.x); b.method_52940(v.y); b.method_52940(v.z)
                // Only the radius goes out as a float and is read back with readFloat; every other
                // number is a double, so the widths on both sides must match field for field.
                b.method_52941(v.raio); b.method_52940(v.alturaMin); b.method_52940(v.alturaMax)
                b.method_52964(v.dentroProibido); b.method_10814(v.aviso)
            },
            { b -> BarreiraMundo(b.readDouble(), b.readDouble(), b.readDouble(), b.readFloat(),
                b.readDouble(), b.readDouble(), b.readBoolean(), b.method_19772()) }
        )
    }
}
