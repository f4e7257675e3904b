/*
 * Bundles a scope string, the viewer's position and a list of ClanEntrada rows, serialized by a
 * codec that reuses ClanEntrada.CODEC for each row.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Ranking de clãs enviado pelo servidor, com a posição do próprio clã.
 */
data class ClanRankingPayload(
    val escopo: String,
    val minhaPosicao: Int,
    val entradas: List<ClanEntrada>,
) : S2CEventosPayload {

    companion object {
        val DIRECT: class_9139<class_9129, ClanRankingPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_10814(value.escopo)
                buf.method_53002(value.minhaPosicao)
                // The entry codec is turned into a list codec, which writes the list with every
                // row going through ClanEntrada.CODEC.
                ClanEntrada.CODEC.method_56433(class_9135.method_56363()).encode(buf, value.entradas)
            },
            { buf ->
                val escopo: String = buf.method_19772()
                val minhaPosicao: Int = buf.readInt()
                val entradas: List<ClanEntrada> = ClanEntrada.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                ClanRankingPayload(escopo, minhaPosicao, entradas)
            },
        )
    }
}
