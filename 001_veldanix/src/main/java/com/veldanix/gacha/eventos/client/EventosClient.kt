/*
 * Sets up the client side of events: one global receiver for S2CEventosPayload sorts each incoming
 * payload by subtype. Data payloads are written into EventosClientData, or into ArqAchadoRenderer
 * for finds, where the HUD and world renderers read them each frame. Other payloads open or update
 * a screen. On disconnect the cached session data is cleared. The HUD and renderers are registered
 * once, after the receiver, at client initialization.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.ArqAchadoPayload
import com.veldanix.gacha.eventos.common.ArqFimPayload
import com.veldanix.gacha.eventos.common.ArqueologiaPayload
import com.veldanix.gacha.eventos.common.AvisoEventoPayload
import com.veldanix.gacha.eventos.common.ClanRankingPayload
import com.veldanix.gacha.eventos.common.EventosHudPayload
import com.veldanix.gacha.eventos.common.FactoryResumoPayload
import com.veldanix.gacha.eventos.common.FaixaEventoPayload
import com.veldanix.gacha.eventos.common.MundoPayload
import com.veldanix.gacha.eventos.common.NametagsPayload
import com.veldanix.gacha.eventos.common.PromptRaidPayload
import com.veldanix.gacha.eventos.common.RaidVitoriaPayload
import com.veldanix.gacha.eventos.common.RankingEventoPayload
import com.veldanix.gacha.eventos.common.S2CEventosPayload
import com.veldanix.gacha.eventos.common.TrialVitoriaPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/**
 * Entrypoint client. Registra o receiver S2C → telas/HUD.
 */
@Environment(EnvType.CLIENT)
class EventosClient : ClientModInitializer {
    /**
     * Runs once when the client mod loads, so every registration here lasts for the whole game
     * session, not for one connection.
     */
    override fun onInitializeClient() {
        // Despacha cada payload S2C para os dados da HUD ou a tela correspondente.
        ClientPlayNetworking.registerGlobalReceiver(S2CEventosPayload.ID) { p, ctx ->
            ctx.client().execute {
                val mc = ctx.client()
                // The when has no else branch, so a payload type not listed here is dropped
                // silently.
                when (p) {
                    is EventosHudPayload -> EventosClientData.aplicar(p)
                    is NametagsPayload -> EventosClientData.aplicar(p)
                    is MundoPayload -> EventosClientData.aplicar(p)
                    is PromptRaidPayload -> {
                        // Fecha o prompt anterior antes de abrir o novo.
                        if (mc.field_1755 is RaidPromptScreen) mc.field_1755?.method_25419()
                        // Opening a screen replaces whatever screen is current, including any
                        // unrelated one the player had open.
                        mc.method_1507(RaidPromptScreen(p))
                    }
                    is RaidVitoriaPayload -> mc.method_1507(RaidVitoriaScreen(p))
                    is FactoryResumoPayload -> mc.method_1507(FactoryResumoScreen(p))
                    is ClanRankingPayload -> mc.method_1507(ClanRankingScreen(p))
                    is TrialVitoriaPayload -> mc.method_1507(TrialVitoriaScreen(p))
                    is ArqueologiaPayload -> EventosClientData.aplicar(p)
                    is FaixaEventoPayload -> EventosClientData.aplicar(p)
                    is AvisoEventoPayload -> EventosClientData.aplicar(p)
                    is ArqAchadoPayload -> ArqAchadoRenderer.aplicar(p)
                    is ArqFimPayload -> mc.method_1507(ArqFimScreen(p))
                    is RankingEventoPayload -> {
                        // Ranking já aberto é atualizado no lugar.
                        val atual = mc.field_1755
                        // Updating the open ranking in place keeps that screen instead of building
                        // a new one from scratch.
                        if (atual is RankingEventoScreen) atual.aplicar(p)
                        else mc.method_1507(RankingEventoScreen(p))
                    }
                }
            }
        }
        // Desconectar limpa o estado da sessão.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> EventosClientData.limpa() }
        // These consumers only read the state the receiver writes. Until a payload arrives, or
        // after its TTL lapses, they get empty or null values.
        EventosHud.registra()
        NametagContribuicaoRenderer.registra()
        MundoEventoRenderer.registra()
        ArqRealceRenderer.registra()
        ArqAchadoRenderer.registra()
    }
}
