/*
 * Carries the raid prompt from server to client: four text fields, a duration in seconds and a
 * list of buttons. DIRECT pairs an encoder and a decoder that must handle the fields in exactly
 * the same order.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * S→C: exibe o prompt de raid com os textos, a duração em [segundos] e os [botoes].
 */
data class PromptRaidPayload(
    val titulo: String,
    val subtitulo: String,
    val detalhe: String,
    val rodape: String,
    val segundos: Int,
    val botoes: List<BotaoPrompt>,
) : S2CEventosPayload {

    companion object {
        /**
         * The four strings go first in titulo, subtitulo, detalhe, rodape order, then segundos,
         * then the buttons. Decoding reads by position, so reordering or adding a field in only
         * one lambda shifts every later read.
         */
        val DIRECT: class_9139<class_9129, PromptRaidPayload> =
            class_9139.method_56438(
                { v: PromptRaidPayload, buf: class_9129 ->
                    buf.method_10814(v.titulo)
                    buf.method_10814(v.subtitulo)
                    buf.method_10814(v.detalhe)
                    buf.method_10814(v.rodape)
                    buf.method_53002(v.segundos)
                    // The button list uses BotaoPrompt.CODEC, wrapped the same way as in the
                    // decoder, so elements are written and read in matching form.
                    BotaoPrompt.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.botoes)
                },
                { buf: class_9129 ->
                    PromptRaidPayload(
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.readInt(),
                        BotaoPrompt.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    )
                },
            )
    }
}
