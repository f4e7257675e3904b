/*
 * Loads the mod through Host, then checks the registrations its entrypoints leave behind.
 * FabricLoader must report only the "gacha" mod and three mixins. Every server-to-client payload
 * id needs a play codec and a client receptor, and every client-to-server id needs a codec. The
 * HUD, disconnect and world-render events must hold exact listener counts. Running the ticket item
 * group's modify-entries event must add the travel ticket. Host.carrega must run before any check,
 * because every assertion reads registries and listener lists filled during loading.
 */
package com.veldanix

import com.veldanix.gacha.common.payload.C2SGachaPayload
import com.veldanix.gacha.common.payload.S2CGachaPayload
import com.veldanix.gacha.dungeon.common.C2SDungeonPayload
import com.veldanix.gacha.dungeon.common.S2CDungeonPayload
import com.veldanix.gacha.eventos.common.EventosAcaoPayload
import com.veldanix.gacha.eventos.common.RankingPedidoPayload
import com.veldanix.gacha.eventos.common.S2CEventosPayload
import com.veldanix.gacha.lojas.common.C2SLojasPayload
import com.veldanix.gacha.lojas.common.S2CLojasPayload
import com.veldanix.gacha.odisseia.common.C2SOdisseiaPayload
import com.veldanix.gacha.odisseia.common.S2COdisseiaPayload
import com.veldanix.gacha.passe.common.C2SPassePayload
import com.veldanix.gacha.passe.common.IdentidadePayload
import com.veldanix.gacha.passe.common.PedirIdentidadePayload
import com.veldanix.gacha.passe.common.S2CPassePayload
import com.veldanix.gacha.pokehunt.common.RequestPokeHuntSyncPayload
import com.veldanix.gacha.pokehunt.common.S2CPokeHuntPayload
import host.Host
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2960
import net.minecraft.class_7706
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest {

    @Test
    fun `o loader le o fabric mod json e cada entrypoint registra o que lhe cabe`() {
        Host.carrega()
        val loader = FabricLoader.getInstance()
        assertEquals(listOf("gacha"), loader.mods())
        assertEquals(3, loader.mixins().size)

        // PedirIdentidadePayload is sent by the server even though its name reads as a request, so
        // it is checked here with a codec and a receptor, not in the C2S list.
        val s2c = listOf(S2CGachaPayload.ID, S2CLojasPayload.ID, S2CEventosPayload.ID, S2CPokeHuntPayload.ID,
            S2CPassePayload.ID, PedirIdentidadePayload.ID, S2CDungeonPayload.ID, S2COdisseiaPayload.ID)
        for (id in s2c) {
            assertNotNull(PayloadTypeRegistry.playS2C().get(id), "codec S2C $id")
            assertNotNull(ClientPlayNetworking.receptor(id), "receptor $id")
        }
        // Client-to-server ids are only checked for a codec in the C2S registry; no client
        // receptor is expected for them.
        val c2s = listOf(C2SGachaPayload.ID, C2SLojasPayload.ID, EventosAcaoPayload.ID, RankingPedidoPayload.ID,
            RequestPokeHuntSyncPayload.ID, C2SPassePayload.ID, IdentidadePayload.ID, C2SDungeonPayload.ID, C2SOdisseiaPayload.ID)
        for (id in c2s) assertNotNull(PayloadTypeRegistry.playC2S().get(id), "codec C2S $id")

        // These counts are exact, so adding or removing one listener in any entrypoint changes the
        // expected number here.
        assertEquals(1, HudRenderCallback.EVENT.ouvintes().size)
        assertEquals(3, ClientPlayConnectionEvents.DISCONNECT.ouvintes().size)
        assertEquals(3, WorldRenderEvents.AFTER_ENTITIES.ouvintes().size)
        assertEquals(2, WorldRenderEvents.AFTER_TRANSLUCENT.ouvintes().size)

        // Looks the ticket up by id in the item registry, so the same item instance must appear in
        // the entries below.
        val ticket = class_7923.field_41178.method_10223(class_2960.method_60654("gacha:ticket_viagem"))
        val entradas = FabricItemGroupEntries()
        // Fires the modify-entries event for that group on a fresh, empty entries collector, so
        // the collector can only hold what the registered listeners add.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(entradas)
        assertTrue(ticket in entradas.itens)
    }
}
