/*
 * Packs the archaeology hunt state (active flag, finds, bp, seconds and the area's min and max
 * corners) into one fixed-layout buffer record through DIRECT, as an S2CEventosPayload.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Progresso da caca de arqueologia, com os limites da area. */
data class ArqueologiaPayload(val ativo: Boolean, val achados: Int, val bp: Long,
                              val segundos: Int,
                              val minX: Int, val minY: Int, val minZ: Int,
                              val maxX: Int, val maxY: Int, val maxZ: Int) : S2CEventosPayload {
    companion object {
        /**
         * The encoder lambda writes fields in declaration order, and the decoder reads them back
         * in that order and width (boolean, int, long, int, then six ints); changing one side
         * alone shifts every later field.
         */
        val DIRECT: class_9139<class_9129, ArqueologiaPayload> = class_9139.method_56438<class_9129, ArqueologiaPayload>(
            { v, b ->
                b.method_52964(v.ativo); b.method_53002(v.achados); b.method_52974(v.bp); b.method_53002(v.segundos)
                b.method_53002(v.minX); b.method_53002(v.minY); b.method_53002(v.minZ)
                b.method_53002(v.maxX); b.method_53002(v.maxY); b.method_53002(v.maxZ)
            },
            { b -> ArqueologiaPayload(b.readBoolean(), b.readInt(), b.readLong(), b.readInt(),
                b.readInt(), b.readInt(), b.readInt(),
                b.readInt(), b.readInt(), b.readInt()) }
        )
    }
}
