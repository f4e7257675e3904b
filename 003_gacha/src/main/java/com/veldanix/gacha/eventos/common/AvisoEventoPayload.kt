/*
 * Packs an on-screen title, subtitle, duration in seconds, colour and a marker position into one
 * buffer record through DIRECT, as an S2CEventosPayload.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Titulo na tela + marcador de posicao. */
data class AvisoEventoPayload(val titulo: String, val subtitulo: String, val segundos: Int,
                              val cor: Int, val marcadorX: Double, val marcadorY: Double,
                              val marcadorZ: Double) : S2CEventosPayload {
    companion object {
        /**
         * The layout is two strings, then two ints, then three doubles; the buffer carries no
         * field tags, so the decoder lambda must read in exactly this order.
         */
        val DIRECT: class_9139<class_9129, AvisoEventoPayload> = class_9139.method_56438<class_9129, AvisoEventoPayload>(
            { v, b -> b.method_10814(v.titulo); b.method_10814(v.subtitulo); b.method_53002(v.segundos)
                b.method_53002(v.cor); b.method_52940(v.marcadorX); b.method_52940(v.marcadorY)
                b.method_52940(v.marcadorZ) },
            { b -> AvisoEventoPayload(b.method_19772(), b.method_19772(), b.readInt(), b.readInt(),
                b.readDouble(), b.readDouble(), b.readDouble()) }
        )
    }
}
