package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Dados da tela de vitória da Trial do Clã, enviados como snapshot único.
 *
 * @param clanNome/clanTag Identidade do clã.
 * @param venceu           Se a Trial foi vencida.
 * @param sala             Número da última sala concluída.
 * @param salasTotal       Total de salas da Trial.
 * @param segundos         Duração da run em segundos.
 * @param conclusoes       Contagem de conclusões do clã.
 * @param esquadrao        Membros do esquadrão.
 * @param loot             Entradas de loot da run.
 */
data class TrialVitoriaPayload(
    val clanNome: String,
    val clanTag: String,
    val venceu: Boolean,
    val sala: Int,
    val salasTotal: Int,
    val segundos: Int,
    val conclusoes: Int,
    val esquadrao: List<TrialMembro>,
    val loot: List<LootEntrada>
) : S2CEventosPayload {
    companion object {
        /**
         * Both lambdas must list fields in the same order. The decoder reads positionally, so one
         * mismatch shifts every field after it.
         */
        val DIRECT: class_9139<class_9129, TrialVitoriaPayload> = class_9139.method_56438(
            { v, buf ->
                buf.method_10814(v.clanNome)
                buf.method_10814(v.clanTag)
                buf.method_52964(v.venceu)
                // Four consecutive ints of the same type: swapping two of them still decodes, but
                // silently exchanges their values.
                buf.method_53002(v.sala)
                buf.method_53002(v.salasTotal)
                buf.method_53002(v.segundos)
                buf.method_53002(v.conclusoes)
                // Each member goes through TrialMembro.CODEC, so changing that codec also changes
                // this payload's format.
                TrialMembro.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.esquadrao)
                LootEntrada.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.loot)
            },
            { buf ->
                TrialVitoriaPayload(
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.readBoolean(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    TrialMembro.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    LootEntrada.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                )
            }
        )
    }
}
