/*
 * Registers the network payload types at mod start: one shared server-to-client type and two
 * client-to-server types.
 */
package com.veldanix.gacha.eventos.common

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry

/**
 * Registra os payloads S2C/C2S; um registro que falha com IllegalArgumentException é ignorado.
 */
class EventosUiMain : ModInitializer {
    override fun onInitialize() {
        // Each registration has its own try, so a failure on one still lets the later ones run.
        try { PayloadTypeRegistry.playS2C().register(S2CEventosPayload.ID, S2CEventosPayload.CODEC) } catch (_: IllegalArgumentException) {}
        try { PayloadTypeRegistry.playC2S().register(EventosAcaoPayload.ID, EventosAcaoPayload.CODEC) } catch (_: IllegalArgumentException) {}
        try { PayloadTypeRegistry.playC2S().register(RankingPedidoPayload.ID, RankingPedidoPayload.CODEC) } catch (_: IllegalArgumentException) {}
    }
}
