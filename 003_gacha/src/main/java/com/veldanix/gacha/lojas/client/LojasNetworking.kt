/*
 * Wraps each player action in its C2S payload and passes it to ClientPlayNetworking.send, with no
 * local state or validation. Indices, quantities and deltas go out exactly as the caller gives
 * them. Shop calls name the Loja explicitly, while builder calls carry only slot, stat, action or
 * index values.
 */
package com.veldanix.gacha.lojas.client

import com.veldanix.gacha.lojas.common.AbrirCategoriaPayload
import com.veldanix.gacha.lojas.common.AbrirPokemonPayload
import com.veldanix.gacha.lojas.common.AcaoEditor
import com.veldanix.gacha.lojas.common.AcaoEditorPayload
import com.veldanix.gacha.lojas.common.AjustarStatPayload
import com.veldanix.gacha.lojas.common.ComprarItemPayload
import com.veldanix.gacha.lojas.common.EscolherOpcaoPayload
import com.veldanix.gacha.lojas.common.FecharListaPayload
import com.veldanix.gacha.lojas.common.Loja
import com.veldanix.gacha.lojas.common.RequestLojaSyncPayload
import com.veldanix.gacha.lojas.common.VoltarParaPartyPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/**
 * Envia pacotes C2S para o servidor. Cada método corresponde a uma ação do
 * jogador na tela (navegar categoria, comprar, trocar de página, ...).
 */
@Environment(EnvType.CLIENT)
object LojasNetworking {
    fun requestSync(loja: Loja) = ClientPlayNetworking.send(RequestLojaSyncPayload(loja))
    fun abrirCategoria(loja: Loja, cat: Int, pagina: Int) =
        ClientPlayNetworking.send(AbrirCategoriaPayload(loja, cat, pagina))
    fun comprar(loja: Loja, cat: Int, item: Int, qtd: Int) =
        ClientPlayNetworking.send(ComprarItemPayload(loja, cat, item, qtd))

    // Pokémon Builder
    fun abrirPokemon(slot: Int) = ClientPlayNetworking.send(AbrirPokemonPayload(slot))
    /**
     * VoltarParaPartyPayload and FecharListaPayload are sent as the objects themselves, with no
     * arguments.
     */
    fun voltarParaParty() = ClientPlayNetworking.send(VoltarParaPartyPayload)
    fun ajustarStat(isIv: Boolean, stat: Int, delta: Int) =
        ClientPlayNetworking.send(AjustarStatPayload(isIv, stat, delta))

    /**
     * Callers that leave out valor send 0.
     */
    fun acaoEditor(acao: AcaoEditor, valor: Int = 0) =
        ClientPlayNetworking.send(AcaoEditorPayload(acao, valor))
    /**
     * Pairs the chosen index with an AcaoEditor. ListaClientData.acao holds the one from the last
     * list sync.
     */
    fun escolher(acao: AcaoEditor, idx: Int) =
        ClientPlayNetworking.send(EscolherOpcaoPayload(acao, idx))
    fun fecharLista() = ClientPlayNetworking.send(FecharListaPayload)
}
