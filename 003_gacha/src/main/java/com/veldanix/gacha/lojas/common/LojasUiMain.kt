/*
 * Registers the shop payload codecs with Fabric when the mod starts: S2CLojasPayload.CODEC for
 * server-to-client play packets and C2SLojasPayload.CODEC for client-to-server ones.
 */
package com.veldanix.gacha.lojas.common

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry

class LojasUiMain : ModInitializer {
    override fun onInitialize() {
        // A payload type that is already registered is left as it is
        try {
            PayloadTypeRegistry.playS2C().register(
                S2CLojasPayload.ID,
                S2CLojasPayload.CODEC
            )
        } catch (_: IllegalArgumentException) {
        }

        // This is in its own try, so an already registered S2C type cannot skip this registration.
        try {
            PayloadTypeRegistry.playC2S().register(
                C2SLojasPayload.ID,
                C2SLojasPayload.CODEC
            )
        } catch (_: IllegalArgumentException) {
        }
    }
}
