/*
 * Fabric entry point that starts the randomizer's server setup only when running as a dedicated
 * server.
 */
package com.veldanix.randomizer.common

import com.veldanix.randomizer.server.RandomizerServer
import net.fabricmc.api.EnvType
import net.fabricmc.api.ModInitializer
import net.fabricmc.loader.api.FabricLoader

class RandomizerMain : ModInitializer {
    override fun onInitialize() {
        // Client installs load this class but never reach init.
        if (FabricLoader.getInstance().environmentType == EnvType.SERVER) {
            RandomizerServer.init()
        }
    }
}
