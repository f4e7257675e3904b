package com.veldanix.gacha.client

import com.cobblemon.mod.common.client.CobblemonClient
import com.veldanix.gacha.client.gui.BaseGachaScreen
import com.veldanix.gacha.client.gui.GachaPreviewScreenClient
import com.veldanix.gacha.client.gui.GachaScreenItem
import com.veldanix.gacha.client.gui.GachaScreenPokemon
import com.veldanix.gacha.client.gui.GachaScreenSkin
import com.veldanix.gacha.common.api.GachaType
import com.veldanix.gacha.common.manager.GachaDataManager
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import com.veldanix.gacha.common.payload.S2CGachaPayload
import java.lang.reflect.Field
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class GachaClient : ClientModInitializer {

    override fun onInitializeClient() {
        ExemptionHelper.apply()
        GachaDataManager.initialize()
        ClientPlayNetworking.registerGlobalReceiver(S2CGachaPayload.ID) { payload, context ->
            context.client().execute {
                if (payload is OpenGachaScreenPayload) {
                    if (payload.autoRollOnce) {
                        // Open the roll screen directly with an automatic single roll
                        when (payload.gachaType) {
                            GachaType.ITEMS -> context.client().method_1507(GachaScreenItem(payload, true))
                            GachaType.COMMAND -> context.client().method_1507(GachaScreenItem(payload, true))
                            GachaType.POKEMON -> context.client().method_1507(GachaScreenPokemon(payload, true))
                            GachaType.SKINS -> context.client().method_1507(GachaScreenSkin(payload, true))
                        }
                    } else {
                        context.client().method_1507(GachaPreviewScreenClient(payload))
                    }
                } else if (payload is GachaRollResultPayload) {
                    // Route the roll result to the currently open gacha screen, if any
                    val screen = context.client().field_1755
                    if (screen is BaseGachaScreen) {
                        screen.handleRollResult(payload)
                    }
                }
            }
        }
    }

    /**
     * Adds the gacha screens to the Cobblemon party overlay's screen exemptions via reflection.
     */
    @Environment(EnvType.CLIENT)
    private object ExemptionHelper {
        private var applied = false

        fun apply() {
            if (applied) {
                return
            }
            try {
                val overlay = CobblemonClient.overlay
                forceAdd(overlay, "com.veldanix.gacha.client.gui.GachaPreviewScreenClient")
                forceAdd(overlay, "com.veldanix.gacha.client.gui.GachaScreenItem")
                forceAdd(overlay, "com.veldanix.gacha.client.gui.GachaScreenPokemon")
                forceAdd(overlay, "com.veldanix.gacha.client.gui.GachaScreenSkin")
                applied = true
            } catch (e: Exception) {
                // Intentionally silent
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun forceAdd(instance: Any, fqcn: String) {
            val field: Field = instance.javaClass.getDeclaredField("screenExemptions")
            field.isAccessible = true
            val original = field.get(instance) as List<Class<out class_437>>
            val mutable = original.toMutableList()
            val clazz = Class.forName(fqcn).asSubclass(class_437::class.java)
            if (!mutable.contains(clazz)) {
                mutable.add(clazz)
            }
            field.set(instance, mutable.toList())
        }
    }
}
