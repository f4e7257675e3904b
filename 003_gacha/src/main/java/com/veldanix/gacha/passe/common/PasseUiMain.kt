/*
 * Registers the passe packet types with Fabric's payload registry at mod initialization: two
 * server-to-client and two client-to-server, each pairing an ID with its codec.
 */
package com.veldanix.gacha.passe.common

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry

class PasseUiMain : ModInitializer {

    override fun onInitialize() {
        // Each registration catches IllegalArgumentException on its own, so one rejected
        // registration does not stop the remaining ones.
        try { PayloadTypeRegistry.playS2C().register(S2CPassePayload.ID, S2CPassePayload.CODEC) } catch (_: IllegalArgumentException) {}
        try { PayloadTypeRegistry.playC2S().register(C2SPassePayload.ID, C2SPassePayload.CODEC) } catch (_: IllegalArgumentException) {}
        try {
            PayloadTypeRegistry.playS2C().register(
                PedirIdentidadePayload.ID,
                PedirIdentidadePayload.CODEC
            )
        } catch (_: IllegalArgumentException) {}

        try {
            PayloadTypeRegistry.playC2S().register(
                IdentidadePayload.ID,
                IdentidadePayload.CODEC
            )
        } catch (_: IllegalArgumentException) {}

    }
}
