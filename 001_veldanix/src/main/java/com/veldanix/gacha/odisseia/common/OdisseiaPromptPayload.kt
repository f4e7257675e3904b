/*
 * Sends the client a panel with a title, text lines, buttons and a countdown in seconds, together
 * with the codec that serializes it.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** O painel: texto, linhas, botões e o cronómetro em segundos. */
data class OdisseiaPromptPayload(
    val titulo: String,
    val linhas: List<String>,
    val botoes: List<BotaoOdisseia>,
    val segundos: Int,
) : S2COdisseiaPayload {
    companion object {
        /**
         * The decoder reads back title, lines, buttons and seconds in the order they are written,
         * so both lambdas must change together.
         */
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaPromptPayload> = class_9139.method_56438(
            { v: OdisseiaPromptPayload, buf: class_9129 ->
                buf.method_10814(v.titulo)
                STRINGS.encode(buf, v.linhas)
                BotaoOdisseia.LISTA.encode(buf, v.botoes)
                buf.method_10804(v.segundos)
            },
            { buf: class_9129 ->
                OdisseiaPromptPayload(
                    buf.method_19772(),
                    STRINGS.decode(buf),
                    BotaoOdisseia.LISTA.decode(buf),
                    buf.method_10816(),
                )
            },
        )
    }
}
