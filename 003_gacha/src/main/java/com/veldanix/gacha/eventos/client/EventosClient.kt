package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.ArqAchadoPayload
import com.veldanix.gacha.eventos.common.ArqFimPayload
import com.veldanix.gacha.eventos.common.ArqueologiaPayload
import com.veldanix.gacha.eventos.common.AvisoEventoPayload
import com.veldanix.gacha.eventos.common.ClanRankingPayload
import com.veldanix.gacha.eventos.common.EventosHudPayload
import com.veldanix.gacha.eventos.common.FactoryResumoPayload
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

/** Cliente dos eventos: recebe os snapshots, mantém o [EventosClientData]
 * e registra os renderers da HUD e do mundo. */
@Environment(EnvType.CLIENT)
class EventosClient : ClientModInitializer {
    override fun onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(S2CEventosPayload.ID) { payload, context ->
            context.client().execute {
                val mc = context.client()
                when (payload) {
                    is EventosHudPayload -> EventosClientData.aplicar(payload)
                    is NametagsPayload -> EventosClientData.aplicar(payload)
                    is MundoPayload -> EventosClientData.aplicar(payload)
                    is PromptRaidPayload -> {
                        // Substitui, não empilha prompts: fecha o prompt aberto antes de abrir o novo.
                        if (mc.field_1755 is RaidPromptScreen) mc.field_1755?.method_25419()
                        mc.method_1507(RaidPromptScreen(payload))
                    }
                    is RaidVitoriaPayload -> mc.method_1507(RaidVitoriaScreen(payload))
                    is FactoryResumoPayload -> mc.method_1507(FactoryResumoScreen(payload))
                    is ClanRankingPayload -> mc.method_1507(ClanRankingScreen(payload))
                    is TrialVitoriaPayload -> mc.method_1507(TrialVitoriaScreen(payload))
                    is ArqueologiaPayload -> EventosClientData.aplicar(payload)
                    is AvisoEventoPayload -> EventosClientData.aplicar(payload)
                    is ArqAchadoPayload -> ArqAchadoRenderer.aplicar(payload)
                    is ArqFimPayload -> mc.method_1507(ArqFimScreen(payload))
                    is RankingEventoPayload -> {
                        val atual = mc.field_1755
                        if (atual is RankingEventoScreen) atual.aplicar(payload)
                        else mc.method_1507(RankingEventoScreen(payload))
                    }
                }
            }
        }
        // Limpa o estado dos eventos ao desconectar.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            EventosClientData.limpa()
        }
        EventosHud.registra()
        NametagContribuicaoRenderer.registra()
        MundoEventoRenderer.registra()
        ArqRealceRenderer.registra()
        ArqAchadoRenderer.registra()
    }
}
