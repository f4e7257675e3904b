/*
 * Carries the Pokémon Factory end-of-match summary from server to client and serializes it with
 * the DIRECT codec. The encoder writes every field as a flat sequence, and the decoder rebuilds
 * the data class by reading the fields back in that same order. The team and the floor history are
 * the two list fields.
 */
package com.veldanix.gacha.eventos.common

/**
 * Resumo de fim de partida da Pokémon Factory, enviado ao cliente para abrir a
 * tela de resumo.
 */
data class FactoryResumoPayload(
    val modo: String, val venceu: Boolean, val saiu: Boolean,
    val andar: Int, val andarAnterior: Int, val tempo: String, val recorde: String,
    val derrotados: Int, val porAndar: Int, val vidas: Int, val vidasIniciais: Int,
    val bpGanho: Long, val novoRecorde: Boolean,
    val time: List<PokemonResumo>, val historico: List<Int>,
) : S2CEventosPayload {
    override fun method_56479(): net.minecraft.class_8710.class_9154<out S2CEventosPayload> = id

    companion object {
        /**
         * The encoder lambda and the decoder's constructor arguments must keep the same field
         * order and types. Fields are read by position, so adding, removing or swapping a field on
         * one side shifts every read after it.
         */
        val DIRECT: net.minecraft.class_9139<net.minecraft.class_9129, FactoryResumoPayload> =
            net.minecraft.class_9139.method_56438(
                { v, buf ->
                    buf.method_10814(v.modo); buf.method_52964(v.venceu); buf.method_52964(v.saiu)
                    buf.method_53002(v.andar); buf.method_53002(v.andarAnterior); buf.method_10814(v.tempo)
                    buf.method_10814(v.recorde); buf.method_53002(v.derrotados); buf.method_53002(v.porAndar)
                    // bpGanho is written as a long. The decoder reads it with readLong at the
                    // matching position, after the four ints and before the novoRecorde flag.
                    buf.method_53002(v.vidas); buf.method_53002(v.vidasIniciais); buf.method_52974(v.bpGanho)
                    buf.method_52964(v.novoRecorde)
                    // The team list goes through PokemonResumo.CODEC wrapped by the same list
                    // adapter on both sides, so its byte layout comes from that codec.
                    PokemonResumo.CODEC.method_56433(net.minecraft.class_9135.method_56363()).encode(buf, v.time)
                    // History is sent as its size followed by each entry, and the decoder reads
                    // the size and then that many ints. For example, [3, 5] is written as 2, 3, 5,
                    // and an empty list is a single 0.
                    buf.method_53002(v.historico.size); v.historico.forEach { buf.method_53002(it) }
                },
                { buf ->
                    FactoryResumoPayload(
                        buf.method_19772(), buf.readBoolean(), buf.readBoolean(),
                        buf.readInt(), buf.readInt(), buf.method_19772(), buf.method_19772(),
                        buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readLong(), buf.readBoolean(),
                        PokemonResumo.CODEC.method_56433(net.minecraft.class_9135.method_56363()).decode(buf),
                        List(buf.readInt()) { buf.readInt() },
                    )
                },
            )
    }
}
