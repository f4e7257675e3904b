/*
 * Carries a purchase request for a shop: the shop, selected category, item index and quantity,
 * encoded and decoded by one codec that handles the shop first and then three ints.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class ComprarItemPayload(
    val loja: Loja, val catSel: Int, val itemIdx: Int, val quantidade: Int
) : C2SLojasPayload {
    companion object {
        /**
         * The decoder must read fields in the order the encoder writes them, so changing either
         * side alone misreads every later field.
         */
        val DIRECT_CODEC: class_9139<class_9129, ComprarItemPayload> =
            class_9139.method_56438({ v: ComprarItemPayload, buf: class_9129 -> buf.method_10817(v.loja); buf.method_53002(v.catSel); buf.method_53002(v.itemIdx); buf.method_53002(v.quantidade) },
                { buf: class_9129 -> ComprarItemPayload(buf.method_10818(Loja::class.java), buf.readInt(), buf.readInt(), buf.readInt()) })
    }
}
