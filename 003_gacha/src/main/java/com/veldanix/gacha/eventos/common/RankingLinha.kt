/*
 * One ranking row: position, name, score and a flag marking the viewer's own row. CODEC writes and
 * reads these four fields in this exact order.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class RankingLinha(
    val posicao: Int,
    val nome: String,
    val score: Long,
    val souEu: Boolean,
) {
    companion object {
        val CODEC: class_9139<class_9129, RankingLinha> = class_9139.method_56438(
            { v, buf ->
                buf.method_53002(v.posicao); buf.method_10814(v.nome); buf.method_52974(v.score); buf.method_52964(v.souEu)
            },
            { buf -> RankingLinha(buf.readInt(), buf.method_19772(), buf.readLong(), buf.readBoolean()) },
        )
    }
}
