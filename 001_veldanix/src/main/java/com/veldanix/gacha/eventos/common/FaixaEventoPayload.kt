/*
 * Sends the event highlight chips to the client as one payload, whose DIRECT codec encodes and
 * decodes the whole chip list through ChipFaixa.CODEC wrapped by a list adapter.
 */
package com.veldanix.gacha.eventos.common

/**
 * Faixa de destaques dos eventos: chips exibidos no HUD do cliente.
 */
data class FaixaEventoPayload(val chips: List<ChipFaixa>) : S2CEventosPayload {
    override fun method_56479(): net.minecraft.class_8710.class_9154<out S2CEventosPayload> = id

    companion object {
        val DIRECT: net.minecraft.class_9139<net.minecraft.class_9129, FaixaEventoPayload> =
            net.minecraft.class_9139.method_56438(
                { v, buf -> ChipFaixa.CODEC.method_56433(net.minecraft.class_9135.method_56363()).encode(buf, v.chips) },
                { buf -> FaixaEventoPayload(ChipFaixa.CODEC.method_56433(net.minecraft.class_9135.method_56363()).decode(buf)) },
            )
    }
}
