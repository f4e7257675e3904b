/*
 * Fabric entry point that hands control to the server setup only when loaded on a dedicated
 * server.
 */
package com.veldanix.pokemonrandown.common

import com.veldanix.pokemonrandown.server.RandomPokemonServer
import net.fabricmc.api.EnvType
import net.fabricmc.api.ModInitializer
import net.fabricmc.loader.api.FabricLoader

class RandomPokemonMain : ModInitializer {
    override fun onInitialize() {
        // The check reads the physical side, so clients never call init.
        if (FabricLoader.getInstance().environmentType == EnvType.SERVER) {
            RandomPokemonServer.init()
        }
    }
}
