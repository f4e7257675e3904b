/*
 * Groups the server-to-client gacha payloads under one channel ID. Each concrete payload reports
 * that shared ID. CODEC writes an integer tag chosen by the payload's class and then hands off to
 * that class's own CODEC. Decoding reads the tag first and picks the matching codec, so each tag
 * number must stay the same on both sides.
 */
package com.veldanix.gacha.common.payload

import com.veldanix.gacha.common.GachaInfo

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

sealed interface S2CGachaPayload : class_8710 {
    /**
     * Always resolves to the shared ID, whichever payload implements it.
     */
    val id: class_8710.class_9154<out S2CGachaPayload>
        get() = ID

    override fun method_56479(): class_8710.class_9154<out S2CGachaPayload>

    companion object {
        // One ID covers every payload, so senders and receivers tell them apart by the tag alone.
        val ID: class_8710.class_9154<S2CGachaPayload> =
            class_8710.class_9154<S2CGachaPayload>(GachaInfo.id("s2c_gacha_payload"))

        val CODEC: class_9139<class_9129, S2CGachaPayload> = class_9139.method_56438(
            { payload, buf ->
                // Mapeia qual tipo de payload está sendo enviado
                when (payload) {
                    is OpenGachaScreenPayload -> {
                        // The tag goes before the body because the decoder must read it first to
                        // choose a codec.
                        class_9135.field_48550.encode(buf, 0)
                        OpenGachaScreenPayload.CODEC.encode(buf, payload)
                    }
                    is GachaRollResultPayload -> {
                        class_9135.field_48550.encode(buf, 1)
                        GachaRollResultPayload.CODEC.encode(buf, payload)
                    }
                    is OpenSacrificioScreenPayload -> {
                        class_9135.field_48550.encode(buf, 2)
                        OpenSacrificioScreenPayload.CODEC.encode(buf, payload)
                    }
                    else -> throw IllegalArgumentException("Unknown S2C Gacha Payload type")
                }
            },
            { buf ->
                // Descodifica de volta ao objeto correto
                val typeId: Int? = class_9135.field_48550.decode(buf)
                // For example, a buffer starting with tag 2 decodes as
                // OpenSacrificioScreenPayload, while a value such as 3 or null throws and stops
                // the decode.
                when (typeId) {
                    0 -> OpenGachaScreenPayload.CODEC.decode(buf)
                    1 -> GachaRollResultPayload.CODEC.decode(buf)
                    2 -> OpenSacrificioScreenPayload.CODEC.decode(buf)
                    else -> throw IllegalArgumentException("Unknown S2C Gacha Payload type ID: $typeId")
                }
            }
        )
    }
}
