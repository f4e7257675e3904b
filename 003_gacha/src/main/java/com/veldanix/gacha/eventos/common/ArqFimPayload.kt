/*
 * Bundles the escavadores and loot lists with five summary numbers. DIRECT writes the two lists
 * first, then the numbers, and reads them back in that order.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class ArqFimPayload(
    val escavadores: List<ArqEscavador>,
    val loot: List<LootEntrada>,
    val meusAchados: Int,
    val meuBp: Long,
    val minhaPosicao: Int,
    val naMina: Int,
    val segundos: Int
) : S2CEventosPayload {

    companion object {
        val DIRECT: class_9139<class_9129, ArqFimPayload> = class_9139.method_56438(
            { v, buf ->
                ArqEscavador.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.escavadores)
                LootEntrada.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.loot)
                buf.method_53002(v.meusAchados); buf.method_52974(v.meuBp)
                buf.method_53002(v.minhaPosicao); buf.method_53002(v.naMina); buf.method_53002(v.segundos)
            },
            { buf ->
                ArqFimPayload(
                    ArqEscavador.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    LootEntrada.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    buf.readInt(), buf.readLong(), buf.readInt(), buf.readInt(), buf.readInt()
                )
            }
        )
    }
}
