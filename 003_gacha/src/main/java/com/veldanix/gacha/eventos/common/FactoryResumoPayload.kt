package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/** Payload S2C com o resumo da Factory. */
data class FactoryResumoPayload(
    val modo: String,
    val venceu: Boolean,
    val andar: Int,
    val andarAnterior: Int,
    val tempo: String,
    val recorde: String,
    val derrotados: Int,
    val porAndar: Int,
    val vidas: Int,
    val vidasIniciais: Int,
    val bpGanho: Long,
    val novoRecorde: Boolean,
    val time: List<PokemonResumo>,
    val historico: List<Int>
) : S2CEventosPayload {
    companion object {
        val DIRECT: class_9139<class_9129, FactoryResumoPayload> = class_9139.method_56438(
            { v, b ->
                b.method_10814(v.modo); b.method_52964(v.venceu)
                b.method_53002(v.andar); b.method_53002(v.andarAnterior)
                b.method_10814(v.tempo); b.method_10814(v.recorde)
                b.method_53002(v.derrotados); b.method_53002(v.porAndar)
                b.method_53002(v.vidas); b.method_53002(v.vidasIniciais)
                b.method_52974(v.bpGanho); b.method_52964(v.novoRecorde)
                PokemonResumo.CODEC.method_56433(class_9135.method_56363()).encode(b, v.time)
                b.method_53002(v.historico.size); v.historico.forEach { h -> b.method_53002(h) }
            },
            { b ->
                FactoryResumoPayload(
                    b.method_19772(), b.readBoolean(), b.readInt(), b.readInt(),
                    b.method_19772(), b.method_19772(), b.readInt(), b.readInt(),
                    b.readInt(), b.readInt(), b.readLong(), b.readBoolean(),
                    PokemonResumo.CODEC.method_56433(class_9135.method_56363()).decode(b), MutableList(b.readInt()) { b.readInt() }
                )
            }
        )
    }
}
