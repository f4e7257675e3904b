/*
 * Wraps every client-to-server gacha request in one payload type, since all subtypes report the
 * same ID. CODEC writes an integer tag and then hands off to the matching subtype's own codec. The
 * receiver reads the tag first and rebuilds the right class from it.
 */
package com.veldanix.gacha.common.payload

import com.veldanix.gacha.common.GachaInfo

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

interface C2SGachaPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<out C2SGachaPayload> = ID

    companion object {
        /**
         * This is the single shared identifier. Each subtype also overrides method_56479 to return
         * it, so all three requests travel under one registration.
         */
        val ID: class_8710.class_9154<C2SGachaPayload> = class_8710.class_9154(GachaInfo.id("c2s_gacha_payload"))

        val CODEC: class_9139<class_9129, C2SGachaPayload> = class_9139.method_56438(
            { payload, buf ->
                when (payload) {
                    is RequestGachaRollPayload -> {
                        // Tag numbers must match between this encoder and the decoder below.
                        // Adding a subtype needs a branch in both.
                        class_9135.field_48550.encode(buf, 0)
                        RequestGachaRollPayload.CODEC.encode(buf, payload)
                    }
                    is C2SSacrificarPayload -> {
                        class_9135.field_48550.encode(buf, 1)
                        C2SSacrificarPayload.CODEC.encode(buf, payload)
                    }
                    is C2SGirarSacrificioPayload -> {
                        class_9135.field_48550.encode(buf, 2)
                        C2SGirarSacrificioPayload.CODEC.encode(buf, payload)
                    }
                    else -> throw IllegalArgumentException("Unknown C2S Gacha Payload type")
                }
            },
            { buf ->
                when (val id = class_9135.field_48550.decode(buf)) {
                    // The subtype's fields are read right after the tag. An unrecognised tag
                    // throws instead of producing a payload.
                    0 -> RequestGachaRollPayload.CODEC.decode(buf)
                    1 -> C2SSacrificarPayload.CODEC.decode(buf)
                    2 -> C2SGirarSacrificioPayload.CODEC.decode(buf)
                    else -> throw IllegalArgumentException("Unknown C2S Gacha Payload type ID: $id")
                }
            }
        )
    }
}
