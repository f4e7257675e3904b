package com.veldanix.gacha.dungeon.client

import com.veldanix.gacha.dungeon.common.AcaoDungeon
import com.veldanix.gacha.dungeon.common.DungeonAcaoPayload
import com.veldanix.gacha.dungeon.common.EnterDungeonPayload
import com.veldanix.gacha.dungeon.common.RequestDungeonSyncPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/** Helper pra enviar pacotes do client -> server da dungeon. */
@Environment(EnvType.CLIENT)
object DungeonNetworking {

    /** Pede o estado da dungeon. */
    fun requestSync(clanMode: Boolean) {
        // These helpers only send. Nothing here waits for or checks a reply.
        ClientPlayNetworking.send(RequestDungeonSyncPayload(clanMode))
    }

    /** Entra na dungeon escolhida. */
    fun enter(id: String, clanMode: Boolean) {
        // The id and mode are sent exactly as given, with no check on the client side.
        ClientPlayNetworking.send(EnterDungeonPayload(id, clanMode))
    }

    /** Envia a acao escolhida pelo jogador. */
    fun acao(acao: AcaoDungeon) {
        ClientPlayNetworking.send(DungeonAcaoPayload(acao))
    }
}
