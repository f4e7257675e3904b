/*
 * Holds one row of a clan ranking: its position, name, tag, completed count and whether it is the
 * viewer's own clan, plus a codec for the row.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class ClanEntrada(
    val posicao: Int,
    val nome: String,
    val tag: String,
    val completadas: Int,
    val meuCla: Boolean,
) {
    companion object {
        /**
         * Fields are written as int, string, string, int, boolean, and the decoder reads them back
         * in that order, so a change on one side must be mirrored on the other.
         */
        val CODEC: class_9139<class_9129, ClanEntrada> = class_9139.method_56438(
            { value, buf ->
                buf.method_53002(value.posicao)
                buf.method_10814(value.nome)
                buf.method_10814(value.tag)
                buf.method_53002(value.completadas)
                buf.method_52964(value.meuCla)
            },
            { buf ->
                ClanEntrada(
                    buf.readInt(),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.readInt(),
                    buf.readBoolean(),
                )
            },
        )
    }
}
