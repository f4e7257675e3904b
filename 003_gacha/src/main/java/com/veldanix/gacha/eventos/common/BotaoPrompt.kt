/*
 * Describes one prompt button as an action, a label and a highlight flag, with a codec to send it
 * over the network.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class BotaoPrompt(
    val acao: AcaoEvento,
    val rotulo: String,
    val destaque: Boolean,
) {
    companion object {
        /**
         * The decoder must read the action, then the label, then the flag, in the same order the
         * encoder writes them.
         */
        val CODEC: class_9139<class_9129, BotaoPrompt> = class_9139.method_56438(
            { value, buf -> buf.method_10817(value.acao); buf.method_10814(value.rotulo); buf.method_52964(value.destaque) },
            { buf -> BotaoPrompt(buf.method_10818(AcaoEvento::class.java), buf.method_19772(), buf.readBoolean()) },
        )
    }
}
