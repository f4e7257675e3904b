/*
 * Describes one ranking tab by its key and its display label. CODEC writes chave and then rotulo,
 * and reads them back in that same order, so a one-sided swap would exchange the two values.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Aba do ranking: [chave] e [rotulo] de exibição. */
data class RankingAba(val chave: String, val rotulo: String) {

    companion object {
        val CODEC: class_9139<class_9129, RankingAba> =
            class_9139.method_56438(
                { v: RankingAba, buf: class_9129 ->
                    buf.method_10814(v.chave)
                    buf.method_10814(v.rotulo)
                },
                { buf: class_9129 -> RankingAba(buf.method_19772(), buf.method_19772()) },
            )
    }
}
