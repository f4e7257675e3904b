/*
 * Sends event actions and ranking requests from the client to the server, each wrapped in its own
 * payload type.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.AcaoEvento
import com.veldanix.gacha.eventos.common.EventosAcaoPayload
import com.veldanix.gacha.eventos.common.RankingPedidoPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
object EventosNetworking {

    fun envia(acao: AcaoEvento) = ClientPlayNetworking.send(EventosAcaoPayload(acao))

    /**
     * The key goes into the payload unchecked, even if empty.
     */
    fun pedeRanking(chave: String) = ClientPlayNetworking.send(RankingPedidoPayload(chave))
}
