/*
 * Registers one client receiver for S2CPokeHuntPayload, and inside context.client().execute stores
 * each payload's data in PokeHuntClientData, then opens a PokeHuntScreen or refreshes the one held
 * in field_1755.
 */
package com.veldanix.gacha.pokehunt.client

import com.veldanix.gacha.pokehunt.common.OpenPokeHuntScreenPayload
import com.veldanix.gacha.pokehunt.common.S2CPokeHuntPayload
import com.veldanix.gacha.pokehunt.common.SyncPokeHuntPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
class PokeHuntClient : ClientModInitializer {
    override fun onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(S2CPokeHuntPayload.ID) { payload, context ->
            context.client().execute {
                when (payload) {
                    is OpenPokeHuntScreenPayload -> {
                        PokeHuntClientData.update(payload.data)
                        // The update above runs first, so the data is stored before any screen is
                        // built; when field_1755 is already a PokeHuntScreen, method_1507 is
                        // skipped and no second screen is made.
                        if (context.client().field_1755 !is PokeHuntScreen) {
                            context.client().method_1507(PokeHuntScreen())
                        }
                    }
                    is SyncPokeHuntPayload -> {
                        // A sync only refreshes a PokeHuntScreen found in field_1755; otherwise
                        // just the stored hunts and the countdown base change.
                        PokeHuntClientData.update(payload)
                        (context.client().field_1755 as? PokeHuntScreen)?.refreshData()
                    }
                }
            }
        }
    }
}
