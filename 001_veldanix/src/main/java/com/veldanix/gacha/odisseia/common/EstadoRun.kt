/*
 * Holds a snapshot of a run's progress and sends it as one value, encoded and decoded field by
 * field in the order the fields are declared.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Estado atual da run. */
data class EstadoRun(
    val sala: Int,
    val vidas: Int,
    val vidasMax: Int,
    val essencias: Int,
    val equipe: Int,
    val equipeMax: Int,
    val multEssencia: Float,
    val proximaSala: String,
) {
    companion object {
        /**
         * The six integers are written one after another with the same call and read back with the
         * same call, so only their position gives them meaning. Swapping vidas and vidasMax in one
         * lambda would swap the values on the other side without any error.
         */
        val CODEC: class_9139<class_9129, EstadoRun> = class_9139.method_56438(
            { v: EstadoRun, buf: class_9129 ->
                buf.method_10804(v.sala)
                buf.method_10804(v.vidas)
                buf.method_10804(v.vidasMax)
                buf.method_10804(v.essencias)
                buf.method_10804(v.equipe)
                buf.method_10804(v.equipeMax)
                // multEssencia is the only Float. It sits after the integers and before the
                // string, which matches the readFloat call in the decoder.
                buf.method_52941(v.multEssencia)
                buf.method_10814(v.proximaSala)
            },
            { buf: class_9129 ->
                EstadoRun(
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.readFloat(),
                    buf.method_19772(),
                )
            },
        )
    }
}
