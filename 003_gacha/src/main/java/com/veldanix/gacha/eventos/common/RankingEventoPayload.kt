/*
 * Carries a ranking view: a title, a current key, a unit, the viewer's own position and score, the
 * list of tabs and the ranked rows. DIRECT writes the fields in declaration order and reads them
 * back in that same order. Each list is handed to the element codec of RankingAba or RankingLinha,
 * wrapped as a list codec.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class RankingEventoPayload(
    val titulo: String,
    val chaveAtual: String,
    val unidade: String,
    val minhaPosicao: Int,
    val meuScore: Long,
    val abas: List<RankingAba>,
    val entradas: List<RankingLinha>,
) : S2CEventosPayload {

    companion object {
        val DIRECT: class_9139<class_9129, RankingEventoPayload> =
            class_9139.method_56438(
                { v, buf ->
                    buf.method_10814(v.titulo); buf.method_10814(v.chaveAtual); buf.method_10814(v.unidade)
                    buf.method_53002(v.minhaPosicao); buf.method_52974(v.meuScore)
                    // The two lists follow the fixed fields. Reordering writes without matching
                    // the reads would misalign every later field.
                    RankingAba.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.abas)
                    RankingLinha.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.entradas)
                },
                { buf ->
                    RankingEventoPayload(
                        buf.method_19772(), buf.method_19772(), buf.method_19772(),
                        buf.readInt(), buf.readLong(),
                        RankingAba.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                        RankingLinha.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    )
                },
            )
    }
}
