package com.veldanix.gacha.odisseia.common

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1792
import net.minecraft.class_1814
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7706
import net.minecraft.class_7923

/**
 * Inicializador Fabric da odisséia: registra os payloads e o item do tiquete.
 */
class OdisseiaUiMain : ModInitializer {
    override fun onInitialize() {
        // Payloads S2C; um registro repetido é ignorado
        try {
            PayloadTypeRegistry.playS2C().register(S2COdisseiaPayload.ID, S2COdisseiaPayload.CODEC)
        } catch (_: IllegalArgumentException) { }
        // Payloads C2S; um registro repetido é ignorado
        try {
            PayloadTypeRegistry.playC2S().register(C2SOdisseiaPayload.ID, C2SOdisseiaPayload.CODEC)
        } catch (_: IllegalArgumentException) { }

        // Tiquete da Viagem
        val ticketId  = class_2960.method_60655("gacha", TicketViagem.ID_PATH)
        val settings  = class_1792.class_1793()
            .method_7889(16)
            .method_7894(class_1814.field_8903)
        // The registered instance is kept and reused below, so TicketViagem and the creative tab
        // refer to the same item object.
        val ticket = class_2378.method_10230(
            class_7923.field_41178,
            ticketId,
            TicketViagemItem(settings)
        )
        // This must run after registration, so that it receives the item that was actually
        // registered.
        TicketViagem.define(ticket)

        // Aparece no inventário criativo
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
            .register { it.method_45421(ticket) }
    }
}
