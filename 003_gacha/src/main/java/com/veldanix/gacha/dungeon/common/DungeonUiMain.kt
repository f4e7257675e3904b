package com.veldanix.gacha.dungeon.common

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry

// Registra os tipos de payload da dungeon (S2C e C2S).
class DungeonUiMain : ModInitializer {
    override fun onInitialize() {
        // Each direction has its own try, so a duplicate S2C registration does not skip the C2S
        // registration.
        try {
            PayloadTypeRegistry.playS2C().register(S2CDungeonPayload.ID, S2CDungeonPayload.CODEC)
        } catch (e: IllegalArgumentException) { /* já registrado */ }
        try {
            PayloadTypeRegistry.playC2S().register(C2SDungeonPayload.ID, C2SDungeonPayload.CODEC)
        } catch (e: IllegalArgumentException) { /* idem */ }
    }
}
