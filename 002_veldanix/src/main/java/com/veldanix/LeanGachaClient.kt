/*
 * Registers a client-side Fabric entrypoint whose initializer runs when the client starts and
 * currently does nothing.
 */
package com.veldanix

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object LeanGachaClient : ClientModInitializer {

    override fun onInitializeClient() {
    }
}
