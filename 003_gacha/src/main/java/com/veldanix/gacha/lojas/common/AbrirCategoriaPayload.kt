/*
 * Client request to open one page of a category in a shop, sent under the shared C2SLojasPayload
 * ID.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class AbrirCategoriaPayload(val loja: Loja, val catSel: Int, val pagina: Int) : C2SLojasPayload {
    override fun method_56479() = C2SLojasPayload.ID
    companion object {
        /**
         * The encoder writes loja, catSel and pagina in that order, and the decoder reads them
         * back in the same order, so changing only one side misaligns the fields.
         */
        val DIRECT_CODEC = class_9139.method_56438<class_9129, AbrirCategoriaPayload>(
            { v, b -> b.method_10817(v.loja); b.method_53002(v.catSel); b.method_53002(v.pagina) },
            { b -> AbrirCategoriaPayload(b.method_10818(Loja::class.java), b.readInt(), b.readInt()) }
        )
    }
}
