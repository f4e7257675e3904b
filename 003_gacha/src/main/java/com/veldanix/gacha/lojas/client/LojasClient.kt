/*
 * Registers one global receiver for S2CLojasPayload and dispatches on each concrete payload type
 * inside execute. Open and sync payloads first write into LojaClientData, BuilderClientData or
 * ListaClientData. They then touch field_1755 only when it holds the matching screen type. Open
 * payloads can also set a new LojaScreen or BuilderScreen through method_1507, but sync payloads
 * never do. LojasActionResultPayload either calls method_25419 on field_1755 or forwards the
 * result to the screen type it holds.
 */
package com.veldanix.gacha.lojas.client

import com.veldanix.gacha.lojas.common.LojasActionResultPayload
import com.veldanix.gacha.lojas.common.OpenBuilderPayload
import com.veldanix.gacha.lojas.common.OpenLojaPayload
import com.veldanix.gacha.lojas.common.S2CLojasPayload
import com.veldanix.gacha.lojas.common.SyncBuilderPayload
import com.veldanix.gacha.lojas.common.SyncListaPayload
import com.veldanix.gacha.lojas.common.SyncLojaPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/** Inicializador client-side: abre a tela quando o servidor sincroniza a loja / builder. */
@Environment(EnvType.CLIENT)
class LojasClient : ClientModInitializer {
    override fun onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(S2CLojasPayload.ID) { payload, ctx ->
            ctx.client().execute {
                when (payload) {
                    is OpenLojaPayload -> {
                        LojaClientData.update(payload.data)
                        val atual = ctx.client().field_1755
                        // A new LojaScreen is set when field_1755 is null, is another screen, or
                        // is a LojaScreen for a different loja. The same loja keeps its existing
                        // instance.
                        if (atual !is LojaScreen || atual.loja != payload.data.loja) {
                            ctx.client().method_1507(LojaScreen(payload.data.loja))
                        }
                    }
                    is SyncLojaPayload -> {
                        LojaClientData.update(payload)
                        (ctx.client().field_1755 as? LojaScreen)?.refreshData()
                    }
                    is OpenBuilderPayload -> {
                        BuilderClientData.update(payload.data)
                        // The refreshData call below reads field_1755 again, so it also reaches a
                        // BuilderScreen that was just set here.
                        if (ctx.client().field_1755 !is BuilderScreen) {
                            ctx.client().method_1507(BuilderScreen())
                        }
                        (ctx.client().field_1755 as? BuilderScreen)?.refreshData()
                    }
                    is SyncBuilderPayload -> {
                        BuilderClientData.update(payload)
                        (ctx.client().field_1755 as? BuilderScreen)?.refreshData()
                    }
                    is SyncListaPayload -> {
                        // Only BuilderScreen reacts to a list sync. With any other screen the data
                        // just stays in the cache.
                        ListaClientData.update(payload)
                        (ctx.client().field_1755 as? BuilderScreen)?.abriuLista()
                    }
                    is LojasActionResultPayload -> {
                        val tela = ctx.client().field_1755
                        // When close is set, success and message are ignored. A null field_1755
                        // makes this do nothing.
                        if (payload.close) tela?.method_25419()
                        else {
                            (tela as? LojaScreen)?.handleActionResult(payload.success, payload.message)
                            (tela as? BuilderScreen)?.handleActionResult(payload.success, payload.message)
                        }
                    }
                }
            }
        }
    }
}
