/*
 * Holds the client-side copy of the shop state from the last SyncLojaPayload, and update
 * overwrites every field. The defaults apply only until the first payload arrives.
 */
package com.veldanix.gacha.lojas.client

import com.veldanix.gacha.lojas.common.Loja
import com.veldanix.gacha.lojas.common.LojaCategoria
import com.veldanix.gacha.lojas.common.LojaItem
import com.veldanix.gacha.lojas.common.SyncLojaPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Estado da loja no lado do cliente, atualizado pela rede.
 */
@Environment(EnvType.CLIENT)
object LojaClientData {
    var loja: Loja = Loja.EVENTOS
    var saldo: Long = 0
    var moeda: String = ""
    var categorias: List<LojaCategoria> = emptyList()
    /**
     * This index into categorias comes from the server and is not checked against the list size
     * here.
     */
    var catSel: Int = 0
    var itens: List<LojaItem> = emptyList()
    /**
     * pagina and paginas both start at 1, so before any sync the state reads as page 1 of 1.
     */
    var pagina: Int = 1
    var paginas: Int = 1

    fun update(p: SyncLojaPayload) {
        loja = p.loja
        saldo = p.saldo
        moeda = p.moeda
        categorias = p.categorias
        catSel = p.catSel
        itens = p.itens
        pagina = p.pagina
        paginas = p.paginas
    }

    /**
     * Returns null instead of throwing when catSel is out of range, for example catSel 3 with two
     * categorias, or any index while categorias is empty.
     */
    fun categoriaAtual(): LojaCategoria? = categorias.getOrNull(catSel)
}
