package com.veldanix.gacha.common.payload

import com.veldanix.gacha.common.GachaInfo
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Interface for all client-to-server gacha network requests.
 */
interface C2SGachaPayload : class_8710 {
    companion object {
        val ID: class_8710.class_9154<C2SGachaPayload> = class_8710.class_9154<C2SGachaPayload>(GachaInfo.id("c2s_gacha_payload"))

        // Each payload is written as an int type tag followed by its own codec's data
        val CODEC: class_9139<class_9129, C2SGachaPayload> = class_9139.method_56438({ payload, buf ->
            when (payload) {
                is RequestGachaRollPayload -> {
                    class_9135.field_48550.encode(buf, 0)
                    RequestGachaRollPayload.CODEC.encode(buf, payload)
                }
                else -> throw IllegalArgumentException("Unknown C2S Gacha Payload type")
            }
        }, { buf ->
            val id = class_9135.field_48550.decode(buf)
            when (id) {
                0 -> RequestGachaRollPayload.CODEC.decode(buf)
                else -> throw IllegalArgumentException("Unknown C2S Gacha Payload type ID: $id")
            }
        })
    }

    override fun method_56479(): class_8710.class_9154<out C2SGachaPayload> = ID
}
