/*
 * Fabric entry point that runs the server setup only when the game runs as a dedicated server.
 */
package com.veldanix.leanitens.common

import com.veldanix.leanitens.server.LeanItensServer
import net.fabricmc.api.EnvType
import net.fabricmc.api.ModInitializer
import net.fabricmc.loader.api.FabricLoader

class LeanItensMain : ModInitializer {
    override fun onInitialize() {
        // A physical client, even one hosting single-player, skips setup.
        if (FabricLoader.getInstance().environmentType == EnvType.SERVER) {
            LeanItensServer.init()
        }
    }
}
