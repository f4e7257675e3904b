/*
 * Holds one shop entry and sends it over the network through CODEC, which writes and reads its
 * seven fields in one fixed order, from idx through temQuantidade.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class LojaItem(
    val idx: Int,
    val nome: String,
    val preco: Long,
    val icon: class_1799,
    val podeComprar: Boolean,
    val lore: List<String>,
    val temQuantidade: Boolean
) {
    companion object {
        val CODEC: class_9139<class_9129, LojaItem> = class_9139.method_56438(
            { p: LojaItem, buf: class_9129 ->
                buf.method_53002(p.idx)
                buf.method_10814(p.nome)
                buf.method_52974(p.preco)
                class_1799.field_49268.encode(buf, p.icon)
                buf.method_52964(p.podeComprar)
                // lore is written with a list codec built from class_9135 parts, and the reader
                // builds the same codec, so both ends agree on the list format.
                class_9135.field_48554.method_56433(class_9135.method_56363()).encode(buf, p.lore)
                buf.method_52964(p.temQuantidade)
            },
            { buf: class_9129 ->
                val idx = buf.readInt()
                val nome = buf.method_19772()
                val preco = buf.readLong()
                val icon = class_1799.field_49268.decode(buf)
                val pode = buf.readBoolean()
                val lore = class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf)
                val tem = buf.readBoolean()
                LojaItem(idx, nome, preco, icon, pode, lore, tem)
            }
        )
    }
}
