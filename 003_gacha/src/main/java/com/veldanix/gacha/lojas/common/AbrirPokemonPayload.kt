/*
 * Client request naming a single slot, carried as one integer under the shared lojas channel ID.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class AbrirPokemonPayload(val slot: Int) : C2SLojasPayload {
    override fun method_56479() = C2SLojasPayload.ID

    companion object {
        /**
         * This is a one-field tuple codec: the slot accessor supplies the value to encode, and the
         * constructor reference rebuilds the payload.
         */
        val DIRECT_CODEC: class_9139<class_9129, AbrirPokemonPayload> =
            class_9139.method_56434(
                class_9135.field_49675,
                AbrirPokemonPayload::slot,
            ::AbrirPokemonPayload)
    }
}
