/*
 * Client entry point that listens on the Odisseia server-to-client channel and turns each message
 * into a screen change. For each phase message, it updates the open screen in place when that
 * screen already has the right type, and otherwise replaces it with a new one. It also keeps
 * OdisseiaClientData.estado in step with the run state that the messages carry. The cache is
 * cleared when a run ends or the connection drops.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.odisseia.common.OdisseiaCartasPayload
import com.veldanix.gacha.odisseia.common.OdisseiaDescansoPayload
import com.veldanix.gacha.odisseia.common.OdisseiaEscolhaPayload
import com.veldanix.gacha.odisseia.common.OdisseiaFimPayload
import com.veldanix.gacha.odisseia.common.OdisseiaInicioPayload
import com.veldanix.gacha.odisseia.common.OdisseiaPcPayload
import com.veldanix.gacha.odisseia.common.OdisseiaPromptPayload
import com.veldanix.gacha.odisseia.common.OdisseiaRankingPayload
import com.veldanix.gacha.odisseia.common.OdisseiaResultadoPayload
import com.veldanix.gacha.odisseia.common.OdisseiaSyncPayload
import com.veldanix.gacha.odisseia.common.S2COdisseiaPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/**
 * Bootstrap do **client** da Odisseia. Despacha o [S2COdisseiaPayload] para
 * abrir/atualizar a tela conforme a fase.
 */
@Environment(EnvType.CLIENT)
class OdisseiaClient : ClientModInitializer {

    override fun onInitializeClient() {
        // A single receiver covers every S2COdisseiaPayload subtype, and the handling is wrapped
        // in a task passed to the client's execute, so screen and cache changes happen inside that
        // task.
        ClientPlayNetworking.registerGlobalReceiver(S2COdisseiaPayload.ID) { payload, ctx ->
            ctx.client().execute {
                val mc = ctx.client()
                // The open screen is read once before dispatch, and each branch checks its type to
                // choose between calling aplicar on it and opening a fresh screen.
                val atual = mc.field_1755
                // Resultado carries no state. It only reaches a screen that implements
                // OdisseiaTela, and if any other screen is open, or none, it is dropped.
                when (payload) {
                    is OdisseiaInicioPayload ->
                        mc.method_1507(OdisseiaInicioScreen(payload))
                    is OdisseiaCartasPayload -> {
                        // The cache is written whether the screen is reused or rebuilt: a Cartas
                        // message arriving while OdisseiaCartasScreen is open updates both the
                        // cache and that screen, while the same message over a Descanso screen
                        // replaces that screen.
                        OdisseiaClientData.estado = payload.estado
                        if (atual is OdisseiaCartasScreen) atual.aplicar(payload)
                        else mc.method_1507(OdisseiaCartasScreen(payload))
                    }
                    is OdisseiaResultadoPayload ->
                        if (payload.fechar) (atual as? OdisseiaTela)?.fecharPeloServidor()
                        else (atual as? OdisseiaTela)?.resultado(payload.sucesso, payload.mensagem)
                    is OdisseiaDescansoPayload -> {
                        OdisseiaClientData.estado = payload.estado
                        if (atual is OdisseiaDescansoScreen) atual.aplicar(payload)
                        else mc.method_1507(OdisseiaDescansoScreen(payload))
                    }
                    is OdisseiaPcPayload -> {
                        OdisseiaClientData.estado = payload.estado
                        if (atual is OdisseiaPcScreen) atual.aplicar(payload)
                        else mc.method_1507(OdisseiaPcScreen(payload))
                    }
                    is OdisseiaFimPayload -> {
                        // The cache is cleared before the final screen opens, and the Fim screen
                        // is always created new, never updated in place.
                        OdisseiaClientData.limpa()
                        mc.method_1507(OdisseiaFimScreen(payload))
                    }
                    is OdisseiaSyncPayload -> {
                        // Sync never swaps the screen, so when no OdisseiaTela is open, only the
                        // cache changes.
                        OdisseiaClientData.estado = payload.estado
                        (atual as? OdisseiaTela)?.sync(payload.estado)
                    }
                    is OdisseiaPromptPayload -> {
                        // Fecha o prompt anterior, se aberto, e abre um novo
                        if (atual is OdisseiaPromptScreen) atual.fecharPeloServidor()
                        // Unlike the other phases, a prompt is never updated in place, and each
                        // message opens a new screen.
                        mc.method_1507(OdisseiaPromptScreen(payload))
                    }
                    is OdisseiaRankingPayload -> {
                        // Ranking, like Escolha below, follows the same reuse-or-open rule but
                        // leaves the cached estado untouched.
                        if (atual is OdisseiaRankingScreen) atual.aplicar(payload)
                        else mc.method_1507(OdisseiaRankingScreen(payload))
                    }
                    is OdisseiaEscolhaPayload -> {
                        if (atual is OdisseiaEscolhaScreen) {
                            atual.aplicar(payload)
                        } else {
                            mc.method_1507(OdisseiaEscolhaScreen(payload))
                        }
                    }
                }
            }
        }

        // Limpa o cache da run ao desconectar.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            OdisseiaClientData.limpa()
        }
    }
}
