package com.veldanix.gacha.dungeon.client

import com.veldanix.gacha.dungeon.common.DungeonActionResultPayload
import com.veldanix.gacha.dungeon.common.DungeonMundoPayload
import com.veldanix.gacha.dungeon.common.DungeonPromptPayload
import com.veldanix.gacha.dungeon.common.DungeonVitoriaPayload
import com.veldanix.gacha.dungeon.common.OpenDungeonScreenPayload
import com.veldanix.gacha.dungeon.common.S2CDungeonPayload
import com.veldanix.gacha.dungeon.common.SyncDungeonDataPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/**
 * Receptores de rede do cliente. Repassa os pacotes da dungeon para as telas
 * e para o renderer do mundo.
 */
@Environment(EnvType.CLIENT)
class DungeonClient : ClientModInitializer {
    /**
     * One receiver covers every dungeon payload type, and handlePayload picks the branch by
     * subtype, so a new payload type needs a new branch there.
     */
    override fun onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(S2CDungeonPayload.ID) { payload, context ->
            handlePayload(payload, context)
        }

        // zera o estado ao desconectar, pra sessão nova começar limpa
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            DungeonRunData.limpa()
        }

        // renderer do mundo: marcadores de objetivo, feixe, telegrafo de area, etiquetas de tropa
        DungeonMundoRenderer.registra()
    }

    private fun handlePayload(payload: S2CDungeonPayload, context: ClientPlayNetworking.Context) {
        // Every branch changes screens or shared client state, so the whole dispatch runs inside
        // the client's execute rather than directly in the receiver.
        context.client().execute {
            when (payload) {
                is OpenDungeonScreenPayload -> {
                    // The cache is updated before the screen check, so an already open screen of
                    // the same mode reads the new data without being recreated.
                    DungeonClientData.update(payload.data)
                    val atual = context.client().field_1755
                    // tela do mesmo modo ja aberta: mantem a tela, os dados ja foram atualizados
                    if (atual !is DungeonScreen || atual.clanMode != payload.data.clanMode) {
                        context.client().method_1507(DungeonScreen(payload.data.clanMode))
                    }
                }
                is SyncDungeonDataPayload -> {
                    DungeonClientData.update(payload)
                    (context.client().field_1755 as? DungeonScreen)?.refreshData()
                }
                is DungeonMundoPayload -> DungeonRunData.aplicar(payload)
                is DungeonPromptPayload -> {
                    // fecha o prompt anterior antes de abrir o novo
                    if (context.client().field_1755 is DungeonPromptScreen) {
                        // The old prompt is closed first so its own close handling runs before the
                        // new prompt takes its place.
                        context.client().field_1755?.method_25419()
                    }
                    context.client().method_1507(DungeonPromptScreen(payload))
                }
                is DungeonVitoriaPayload ->
                    context.client().method_1507(DungeonVitoriaScreen(payload))
                is DungeonActionResultPayload -> {
                    val tela = context.client().field_1755 as? DungeonScreen
                    // When close is set, the result text is ignored. If no DungeonScreen is open,
                    // the whole result is dropped.
                    if (payload.close) tela?.method_25419() else tela?.handleActionResult(payload.success, payload.message)
                }
            }
        }
    }
}
