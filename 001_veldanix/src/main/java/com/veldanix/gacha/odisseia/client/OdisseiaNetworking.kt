package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.odisseia.common.AcaoDescanso
import com.veldanix.gacha.odisseia.common.AcaoOdisseia
import com.veldanix.gacha.odisseia.common.AcaoPc
import com.veldanix.gacha.odisseia.common.ConfirmarEscolhaPayload
import com.veldanix.gacha.odisseia.common.DescansoAcaoPayload
import com.veldanix.gacha.odisseia.common.EscolherCartaPayload
import com.veldanix.gacha.odisseia.common.EscolherStarterPayload
import com.veldanix.gacha.odisseia.common.OdisseiaAcaoPayload
import com.veldanix.gacha.odisseia.common.PcAcaoPayload
import com.veldanix.gacha.odisseia.common.PedirRankingOdisseiaPayload
import com.veldanix.gacha.odisseia.common.RerollCartasPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/**
 * Client-only senders. None of them checks its arguments, so indices, keys and ids go to the
 * server exactly as given. A slot or position of -1 means no target. RerollCartasPayload is sent
 * as the object itself, with no per-call data.
 */
@Environment(EnvType.CLIENT)
object OdisseiaNetworking {
    /** Escolhe o starter pelo índice. */
    fun escolherStarter(indice: Int) = ClientPlayNetworking.send(EscolherStarterPayload(indice))

    /** Escolhe uma das cartas pelo índice. */
    fun escolherCarta(indice: Int) = ClientPlayNetworking.send(EscolherCartaPayload(indice))

    /** Pede novas cartas (reroll). */
    fun reroll() = ClientPlayNetworking.send(RerollCartasPayload)

    /** Envia a ação de descanso [acao] sobre o slot [alvo] (`-1` se não houver). */
    fun descanso(acao: AcaoDescanso, alvo: Int = -1) =
        ClientPlayNetworking.send(DescansoAcaoPayload(acao, alvo))

    /** Ação de PC [acao] sobre as posições [i] e [j] (`-1` se não houver). */
    fun pc(acao: AcaoPc, i: Int = -1, j: Int = -1) =
        ClientPlayNetworking.send(PcAcaoPayload(acao, i, j))

    /** Envia uma ação geral da Odisseia. */
    fun acao(a: AcaoOdisseia) = ClientPlayNetworking.send(OdisseiaAcaoPayload(a))

    /** Pede o ranking da [chave]. */
    fun pedirRanking(chave: String) = ClientPlayNetworking.send(PedirRankingOdisseiaPayload(chave))

    /** Confirma a escolha com os [ids] marcados. */
    fun confirmarEscolha(ids: List<String>) =
        ClientPlayNetworking.send(ConfirmarEscolhaPayload(ids))
}
