/*
 * Sends the client the ranking view: the tabs, the key of the current tab, the player's own
 * position and summary line, and the ranked entries, along with a codec for all of it.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Conteúdo do ranking da Odisseia. */
data class OdisseiaRankingPayload(
    val abas: List<AbaRankingOdisseia>,
    val chaveAtual: String,
    /** Posição do jogador na aba ativa. */
    val minhaPosicao: Int,
    /** Linha resumo do jogador. */
    val meuTexto: String,
    val entradas: List<LinhaRankingOdisseia>,
) : S2COdisseiaPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaRankingPayload> = class_9139.method_56438(
            { v: OdisseiaRankingPayload, buf: class_9129 ->
                AbaRankingOdisseia.LISTA.encode(buf, v.abas)
                // chaveAtual and meuTexto are both strings, so swapping one side's order would
                // still decode without error but would put each value in the other's field.
                buf.method_10814(v.chaveAtual)
                buf.method_10804(v.minhaPosicao)
                buf.method_10814(v.meuTexto)
                LinhaRankingOdisseia.LISTA.encode(buf, v.entradas)
            },
            { buf: class_9129 ->
                OdisseiaRankingPayload(
                    AbaRankingOdisseia.LISTA.decode(buf),
                    buf.method_19772(),
                    buf.method_10816(),
                    buf.method_19772(),
                    LinhaRankingOdisseia.LISTA.decode(buf),
                )
            },
        )
    }
}
