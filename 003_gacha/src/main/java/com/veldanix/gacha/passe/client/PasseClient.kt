/*
 * Registers the client's pass packet receivers when the client starts. Each pass screen packet is
 * handled on the client thread. An open packet stores the data and opens PasseScreen, a sync
 * refreshes the stored copy and any open screen, and an action result reaches only a PasseScreen
 * that is already open. An identity request is answered from a daemon thread that runs
 * PasseIdentidade.calcula and then returns to the client thread to send the reply with the
 * challenge echoed back.
 */
package com.veldanix.gacha.passe.client

import com.veldanix.gacha.passe.common.IdentidadePayload
import com.veldanix.gacha.passe.common.OpenPasseScreenPayload
import com.veldanix.gacha.passe.common.PasseActionResultPayload
import com.veldanix.gacha.passe.common.PedirIdentidadePayload
import com.veldanix.gacha.passe.common.S2CPassePayload
import com.veldanix.gacha.passe.common.SyncPasseDataPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
class PasseClient : ClientModInitializer {
    override fun onInitializeClient() {
        // Pacotes do passe
        ClientPlayNetworking.registerGlobalReceiver(S2CPassePayload.ID) { payload, ctx ->
            ctx.client().execute {
                when (payload) {
                    is OpenPasseScreenPayload -> {
                        PasseClientData.update(payload.data)
                        // Repeated open packets while the screen is showing only update the data
                        // and do not replace the screen.
                        if (ctx.client().field_1755 !is PasseScreen) {
                            ctx.client().method_1507(PasseScreen())
                        }
                    }
                    is SyncPasseDataPayload -> {
                        PasseClientData.update(payload)
                        (ctx.client().field_1755 as? PasseScreen)?.refreshData()
                    }
                    is PasseActionResultPayload -> {
                        (ctx.client().field_1755 as? PasseScreen)?.handleActionResult(payload.success, payload.message)
                    }
                }
            }
        }

        // Responde ao pedido de identidade; o cálculo roda fora da thread do cliente
        ClientPlayNetworking.registerGlobalReceiver(PedirIdentidadePayload.ID) { payload, ctx ->
            Thread({
                val resposta = PasseIdentidade.calcula()
                ctx.client().execute {
                    // This check runs on the client thread after the computation finishes; if
                    // method_1562() is null at that moment, the reply is dropped and not sent.
                    if (ctx.client().method_1562() != null) {
                        ClientPlayNetworking.send(IdentidadePayload(payload.desafio, resposta.first, resposta.second))
                    }
                }
            }, "Passe-Id").apply { isDaemon = true }.start()
        }
    }
}
