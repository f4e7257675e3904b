package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Aba de ranking da Odisseia: a chave da aba e o rótulo exibido.
 */
data class AbaRankingOdisseia(
    val chave: String,
    val rotulo: String
) {
    companion object {
        /**
         * Encoder and decoder must keep the same field order: chave is written and read first,
         * then rotulo.
         */
        val CODEC: class_9139<class_9129, AbaRankingOdisseia> = class_9139.method_56438(
            { v, buf -> buf.method_10814(v.chave); buf.method_10814(v.rotulo) },
            { buf -> AbaRankingOdisseia(buf.method_19772(), buf.method_19772()) }
        )

        val LISTA: class_9139<class_9129, List<AbaRankingOdisseia>> =
            CODEC.method_56433(class_9135.method_56363())
    }
}
