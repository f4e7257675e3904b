/*
 * A dungeon marker (three coordinates, a label and a target type) with a codec that writes and
 * reads it field by field in a fixed order.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Marcador de dungeon: posição, rótulo e tipo de alvo. */
data class MarcadorDungeon(
    val x: Double,
    val y: Double,
    val z: Double,
    val rotulo: String,
    val tipo: AlvoDungeon,
) {
    companion object {
        /**
         * The reader must stay in step with the writer: three doubles in x, y, z order, then the
         * label, then the type. A new field goes at the same spot on both sides.
         */
        val CODEC: class_9139<class_9129, MarcadorDungeon> =
            class_9139.method_56438(
                { v: MarcadorDungeon, buf: class_9129 ->
                    buf.method_52940(v.x)
                    buf.method_52940(v.y)
                    buf.method_52940(v.z)
                    buf.method_10814(v.rotulo)
                    buf.method_10817(v.tipo)
                },
                { buf: class_9129 ->
                    MarcadorDungeon(
                        buf.readDouble(),
                        buf.readDouble(),
                        buf.readDouble(),
                        buf.method_19772(),
                        buf.method_10818(AlvoDungeon::class.java),
                    )
                },
            )
    }
}
