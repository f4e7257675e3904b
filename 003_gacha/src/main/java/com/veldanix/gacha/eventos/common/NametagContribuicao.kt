/*
 * Serializes one ranking label as player id, label text and position, and the decode lambda reads
 * them back in that same order.
 */
package com.veldanix.gacha.eventos.common

import java.util.UUID
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Rótulo de ranking de um jogador, com sua posição, para a nametag. */
data class NametagContribuicao(val jogador: UUID, val rotulo: String, val posicao: Int) {
    companion object {
        val CODEC: class_9139<class_9129, NametagContribuicao> = class_9139.method_56438(
            { v, buf ->
                buf.method_10797(v.jogador)
                buf.method_10814(v.rotulo)
                // The decoder reads this third field with readInt, so the encoder must keep
                // writing it as an int.
                buf.method_53002(v.posicao)
            },
            { buf -> NametagContribuicao(buf.method_10790(), buf.method_19772(), buf.readInt()) },
        )
    }
}
