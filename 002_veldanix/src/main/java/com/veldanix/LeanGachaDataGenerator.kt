/*
 * Supplies the Fabric data-generation entrypoint, which registers no providers, so this entrypoint
 * contributes no generated output.
 */
package com.veldanix

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator

/**
 * The client environment annotation restricts this object to client-side loading.
 */
@Environment(EnvType.CLIENT)
object LeanGachaDataGenerator : DataGeneratorEntrypoint {

    override fun onInitializeDataGenerator(fabricDataGenerator: FabricDataGenerator) {
        // No providers registered.
    }
}
