/*
 * A server-to-client packet registered as gacha:passe_id_s2c, whose only content is the Long
 * desafio, sent alone with no type tag in front.
 */
package com.veldanix.gacha.passe.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class PedirIdentidadePayload(
    val desafio: Long
) : class_8710 {

    companion object {
        val ID: class_8710.class_9154<PedirIdentidadePayload> =
            class_8710.class_9154(
                class_2960.method_60655("gacha", "passe_id_s2c")
            )

        /**
         * Serializes just the desafio field with class_9135.field_48551 and rebuilds the payload
         * through its single-argument constructor when decoding.
         */
        val CODEC: class_9139<class_9129, PedirIdentidadePayload> =
            class_9139.method_56434(
                class_9135.field_48551,
                PedirIdentidadePayload::desafio,
                ::PedirIdentidadePayload
            )
    }

    override fun method_56479(): class_8710.class_9154<PedirIdentidadePayload> = ID
}
