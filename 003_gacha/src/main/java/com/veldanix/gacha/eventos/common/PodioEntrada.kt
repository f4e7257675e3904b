/*
 * Encodes one podium row as name, damage, premier ball count and the souEu flag; the decoder reads
 * these back as string, long, int and boolean, in that order.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Uma linha do pódio de contribuidores (dano). */
data class PodioEntrada(val nome: String, val dano: Long, val premierBalls: Int, val souEu: Boolean) {
    companion object {
        val CODEC: class_9139<class_9129, PodioEntrada> = class_9139.method_56438(
            { v, buf ->
                buf.method_10814(v.nome)
                buf.method_52974(v.dano)
                buf.method_53002(v.premierBalls)
                buf.method_52964(v.souEu)
            },
            { buf -> PodioEntrada(buf.method_19772(), buf.readLong(), buf.readInt(), buf.readBoolean()) },
        )
    }
}
