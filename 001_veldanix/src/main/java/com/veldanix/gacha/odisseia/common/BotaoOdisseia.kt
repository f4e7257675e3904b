package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Um botão das telas da Odisseia: a ação que dispara, o rótulo e se vem em destaque.
 */
data class BotaoOdisseia(
    val acao: AcaoOdisseia,
    val rotulo: String,
    val destaque: Boolean
) {
    companion object {
        /**
         * Written as acao, rotulo, then destaque, and read in that order. The action goes by
         * ordinal, so reordering AcaoOdisseia changes the wire format.
         */
        val CODEC: class_9139<class_9129, BotaoOdisseia> = class_9139.method_56438(
            { v, buf -> buf.method_10817(v.acao); buf.method_10814(v.rotulo); buf.method_52964(v.destaque) },
            { buf -> BotaoOdisseia(buf.method_10818(AcaoOdisseia::class.java), buf.method_19772(), buf.readBoolean()) }
        )

        val LISTA: class_9139<class_9129, List<BotaoOdisseia>> =
            CODEC.method_56433(class_9135.method_56363())
    }
}
