/*
 * Holds one shop category (id, nome, cor, itens and icon) and carries it over the network through
 * CODEC, whose writer and reader walk the same five fields in declaration order.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9139

data class LojaCategoria(
    val id: String,
    val nome: String,
    val cor: Int,
    val itens: Int,
    val icon: class_1799
) {
    companion object {
        val CODEC: class_9139<class_9129, LojaCategoria> = class_9139.method_56438(
            { p: LojaCategoria, buf: class_9129 ->
                buf.method_10814(p.id)
                buf.method_10814(p.nome)
                buf.method_53002(p.cor)
                buf.method_53002(p.itens)
                class_1799.field_49268.encode(buf, p.icon)
            },
            { buf: class_9129 ->
                val id = buf.method_19772()
                val nome = buf.method_19772()
                val cor = buf.readInt()
                val itens = buf.readInt()
                val icon = class_1799.field_49268.decode(buf)
                LojaCategoria(id, nome, cor, itens, icon)
            }
        )
    }
}
