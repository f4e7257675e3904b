package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Um membro da tela de vitória da Trial do Clã.
 */
data class TrialMembro(val nome: String, val souEu: Boolean) {
    companion object {
        /**
         * The writer sends nome then souEu, and the reader consumes them in that same order.
         */
        val CODEC: class_9139<class_9129, TrialMembro> = class_9139.method_56438(
            { v, buf -> buf.method_10814(v.nome); buf.method_52964(v.souEu) },
            { buf -> TrialMembro(buf.method_19772(), buf.readBoolean()) }
        )
    }
}
