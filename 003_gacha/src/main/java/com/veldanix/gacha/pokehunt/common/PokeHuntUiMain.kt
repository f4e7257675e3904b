/*
 * Registers at startup the server-to-client codec shared by the open and sync messages and the
 * client-to-server sync request codec.
 */
package com.veldanix.gacha.pokehunt.common

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry

class PokeHuntUiMain : ModInitializer {
    override fun onInitialize() {
        // O catch ignora o erro caso o payload já tenha sido registrado.
        try {
            PayloadTypeRegistry.playS2C()
                .register(S2CPokeHuntPayload.ID, S2CPokeHuntPayload.CODEC)
        } catch (_: IllegalArgumentException) { }

        // A separate try means a duplicate S2C registration does not skip this one.
        try {
            PayloadTypeRegistry.playC2S()
                .register(RequestPokeHuntSyncPayload.ID, RequestPokeHuntSyncPayload.CODEC)
        } catch (_: IllegalArgumentException) { }
    }
}
