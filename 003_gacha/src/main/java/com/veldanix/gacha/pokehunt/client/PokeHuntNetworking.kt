/*
 * Asks the server for a fresh sync by sending the RequestPokeHuntSyncPayload object through
 * ClientPlayNetworking.
 */
package com.veldanix.gacha.pokehunt.client

import com.veldanix.gacha.pokehunt.common.RequestPokeHuntSyncPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/** Pedido de sync do cliente. */
@Environment(EnvType.CLIENT)
object PokeHuntNetworking {
    fun requestSync() {
        ClientPlayNetworking.send(RequestPokeHuntSyncPayload)
    }
}
