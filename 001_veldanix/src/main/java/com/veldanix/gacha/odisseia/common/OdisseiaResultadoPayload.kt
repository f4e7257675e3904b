/*
 * Server-to-client payload that carries a success flag, a text message and the flag fechar.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class OdisseiaResultadoPayload(
    val sucesso: Boolean,
    val mensagem: String,
    val fechar: Boolean,
) : S2COdisseiaPayload {

    companion object {
        /**
         * The three fields are written in constructor order. The decoder passes them back to the
         * constructor in that same order, so reordering either side breaks decoding.
         */
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaResultadoPayload> =
            class_9139.method_56436(
                class_9135.field_48547, { it.sucesso },
                class_9135.field_48554, { it.mensagem },
                class_9135.field_48547, { it.fechar },
                ::OdisseiaResultadoPayload
            )
    }
}
