/*
 * Client entry point for the gacha screens. At startup it adds the mod's screens to the party
 * overlay's exemption list, initializes GachaDataManager, and then registers one receiver for
 * every S2CGachaPayload. Each payload is handled on the client thread. Open payloads create either
 * an auto-roll screen or a preview screen. Roll results go only to a BaseGachaScreen that is
 * already showing. Sacrificio payloads update an open SacrificioScreen in place instead of
 * replacing it.
 */
package com.veldanix.gacha.client

import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.gui.PartyOverlay
import com.veldanix.gacha.client.gui.BaseGachaScreen
import com.veldanix.gacha.client.gui.GachaPreviewScreenClient
import com.veldanix.gacha.client.gui.GachaScreenItem
import com.veldanix.gacha.client.gui.GachaScreenPokemon
import com.veldanix.gacha.client.gui.GachaScreenSkin
import com.veldanix.gacha.client.gui.sacrificio.SacrificioScreen
import com.veldanix.gacha.common.api.GachaType
import com.veldanix.gacha.common.manager.GachaDataManager
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import com.veldanix.gacha.common.payload.OpenSacrificioScreenPayload
import com.veldanix.gacha.common.payload.S2CGachaPayload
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
                when (payload) {
                    is OpenGachaScreenPayload -> {
                        if (payload.autoRollOnce) {
                            // The when is used as an expression, so it must cover every GachaType.
                            // Adding a new constant without a branch here is a compile error.
                            val screen: BaseGachaScreen = when (payload.gachaType) {
                                GachaType.ITEMS -> GachaScreenItem(payload, true)
                                GachaType.POKEMON -> GachaScreenPokemon(payload, true)
                                GachaType.SKINS -> GachaScreenSkin(payload, true)
                                // COMMAND has no screen of its own and reuses the item screen.
                                GachaType.COMMAND -> GachaScreenItem(payload, true)
                            }
                            context.client().method_1507(screen)
                        } else {
                            context.client().method_1507(GachaPreviewScreenClient(payload))
                        }
                    }
                    is GachaRollResultPayload -> {
                        // If the player has closed or switched screens, the cast gives null and
                        // the roll result is dropped without notice.
                        val screen = context.client().field_1755 as? BaseGachaScreen
                        screen?.handleRollResult(payload)
                    }
                    is OpenSacrificioScreenPayload -> {
                        val current = context.client().field_1755
                        // Updating the existing screen avoids building a new one each time the
                        // server resends this payload.
                        if (current is SacrificioScreen) {
                            current.updateFrom(payload)
                        } else {
                            context.client().method_1507(SacrificioScreen(payload))
                        }
                    }
                    else -> { }
                }
            }
        }
    }

    // Adds the mod's screens to the party overlay's exemption list via reflection.
    @Environment(EnvType.CLIENT)
    private object ExemptionHelper {
        /**
         * This flag is set only after all five adds succeed. If any exception occurs it stays
         * false, so a later apply would run again. Classes added before the failure are not added
         * twice because of the dedupe in forceAdd.
         */
        private var applied = false
        fun apply() {
            if (applied) return
            try {
                val partyOverlay: PartyOverlay = CobblemonClient.overlay
                forceAdd(partyOverlay, "com.veldanix.gacha.client.gui.GachaPreviewScreenClient")
                forceAdd(partyOverlay, "com.veldanix.gacha.client.gui.GachaScreenItem")
                forceAdd(partyOverlay, "com.veldanix.gacha.client.gui.GachaScreenPokemon")
                forceAdd(partyOverlay, "com.veldanix.gacha.client.gui.GachaScreenSkin")
                forceAdd(partyOverlay, "com.veldanix.gacha.client.gui.sacrificio.SacrificioScreen")
                applied = true
            } catch (_: Exception) { }
        }
        private fun forceAdd(instance: Any, fqcn: String) {
            // getDeclaredField looks only at the runtime class itself. If the field is missing
            // there, it throws, and apply catches the exception.
            val field = instance.javaClass.getDeclaredField("screenExemptions")
            field.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val original = field.get(instance) as List<Class<out class_437>>
            // The stored list is copied and then replaced as a whole, so it is never modified in
            // place even if it is immutable.
            val mutable = original.toMutableList()
            // asSubclass throws if the named class is not a class_437 subclass, and so does
            // forName if the class is missing.
            val clazz = Class.forName(fqcn).asSubclass(class_437::class.java)
            if (clazz !in mutable) mutable.add(clazz)
            field.set(instance, mutable.toList())
        }
    }
}
