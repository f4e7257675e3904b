/*
 * On initialization, registers the gacha payload codecs for both directions, then starts
 * GachaServer only when running in a server environment.
 */
package com.veldanix.gacha.common

import com.veldanix.gacha.common.payload.C2SGachaPayload
import com.veldanix.gacha.common.payload.S2CGachaPayload
import com.veldanix.gacha.server.GachaServer
import net.fabricmc.api.EnvType
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.loader.api.FabricLoader

class GachaMain : ModInitializer {
	override fun onInitialize() {
		// Payload registration runs first and on every environment, before any server setup.
		registerPayloads()

		// On a client environment nothing beyond the payload types is set up here.
		if (FabricLoader.getInstance().environmentType == EnvType.SERVER) {
			GachaServer.init()
		}
	}

	private fun registerPayloads() {
		val s2c = PayloadTypeRegistry.playS2C()
		val c2s = PayloadTypeRegistry.playC2S()

		// Each direction has its own registry, keyed by the payload's ID.
		s2c.register(S2CGachaPayload.ID, S2CGachaPayload.CODEC)
		c2s.register(C2SGachaPayload.ID, C2SGachaPayload.CODEC)
	}
}
