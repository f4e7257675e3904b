/*
 * Carries a shop snapshot from server to client: the shop, a Long balance, a currency string, the
 * category list with the selected index, one page of items, and the current page and page count.
 * DIRECT_CODEC writes these eight fields into the buffer and rebuilds the payload from them in one
 * fixed sequence.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class SyncLojaPayload(
    val loja: Loja,
    val saldo: Long,
    val moeda: String,
    val categorias: List<LojaCategoria>,
    val catSel: Int,
    val itens: List<LojaItem>,
    val pagina: Int,
    val paginas: Int,
) : S2CLojasPayload {
    companion object {
        // Campos gravados e lidos na mesma ordem
        val DIRECT_CODEC: class_9139<class_9129, SyncLojaPayload> = class_9139.method_56438<class_9129, SyncLojaPayload>(
            { v, buf ->
                buf.method_10817(v.loja)
                buf.method_52974(v.saldo)
                buf.method_10814(v.moeda)
                // The category and item lists each go through a codec built from their element
                // CODEC. That codec is built anew on both the encode and decode sides. Moving any
                // field on only one side would misread every field that follows it.
                LojaCategoria.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.categorias)
                buf.method_53002(v.catSel)
                LojaItem.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.itens)
                buf.method_53002(v.pagina)
                buf.method_53002(v.paginas)
            },
            { buf ->
                SyncLojaPayload(
                    buf.method_10818(Loja::class.java),
                    buf.readLong(),
                    buf.method_19772(),
                    LojaCategoria.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    buf.readInt(),
                    LojaItem.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    buf.readInt(),
                    buf.readInt(),
                )
            },
        )
    }
}
