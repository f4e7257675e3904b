/*
 * Holds one entry's nome, achados count, bp and souEu flag. CODEC writes these four fields and
 * reads them back in that same order, which both lambdas must keep.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class ArqEscavador(val nome: String, val achados: Int, val bp: Long, val souEu: Boolean) {
    companion object {
        val CODEC: class_9139<class_9129, ArqEscavador> = class_9139.method_56438(
            { v, buf ->
                buf.method_10814(v.nome); buf.method_53002(v.achados)
                buf.method_52974(v.bp); buf.method_52964(v.souEu)
            },
            { buf -> ArqEscavador(buf.method_19772(), buf.readInt(), buf.readLong(), buf.readBoolean()) }
        )
    }
}
