/*
 * Holds a world position, label and marker type, plus a codec that moves a marker through a
 * buffer.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class MarcadorMundo(
    val x: Double, val y: Double, val z: Double,
    val rotulo: String, val tipo: TipoMarcador
) {
    companion object {
        /**
         * Writes x, y and z as doubles, then the label, then the type as an enum; the reader
         * builds the marker in the same order.
         */
        val CODEC: class_9139<class_9129, MarcadorMundo> = class_9139.method_56438(
            { v, buf -> buf.method_52940(v.x); buf.method_52940(v.y); buf.method_52940(v.z); buf.method_10814(v.rotulo); buf.method_10817(v.tipo) },
            { buf -> MarcadorMundo(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.method_19772(), buf.method_10818(TipoMarcador::class.java)) }
        )
    }
}
