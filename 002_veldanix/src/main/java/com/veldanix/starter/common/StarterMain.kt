/*
 * Fabric entry point that registers the starter event handlers once, and only on a dedicated
 * server.
 */
package com.veldanix.starter.common

import com.veldanix.starter.server.StarterEvents
import java.util.concurrent.atomic.AtomicBoolean
import net.fabricmc.api.EnvType
import net.fabricmc.api.ModInitializer
import net.fabricmc.loader.api.FabricLoader

class StarterMain : ModInitializer {
    /**
     * Guards this instance only; a second instance would keep its own flag.
     */
    private val initialized = AtomicBoolean(false)

    override fun onInitialize() {
        if (FabricLoader.getInstance().environmentType != EnvType.SERVER) return
        // getAndSet returns the old value, so a repeat call sees true and returns before
        // registering handlers twice.
        if (initialized.getAndSet(true)) return
        StarterEvents.register()
    }
}
