/*
 * Describes one filter option and carries the codecs that send it, either singly or as a list.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/** Opção de um filtro. */
data class FiltroEscolha(val chave: String, val rotulo: String) {
    companion object {
        /**
         * The decoder reads the two strings as constructor arguments, left to right, so they come
         * back in the order they were written.
         */
        val CODEC: class_9139<class_9129, FiltroEscolha> = class_9139.method_56438<class_9129, FiltroEscolha>(
            { v, buf ->
                buf.method_10814(v.chave)
                buf.method_10814(v.rotulo)
            },
            { buf -> FiltroEscolha(buf.method_19772(), buf.method_19772()) }
        )
        val LISTA: class_9139<class_9129, List<FiltroEscolha>> = CODEC.method_56433(class_9135.method_56363())
    }
}
