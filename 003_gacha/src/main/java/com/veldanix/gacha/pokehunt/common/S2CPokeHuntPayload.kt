/*
 * Groups the server-to-client hunt messages under one channel id and one codec. Encoding writes an
 * S2CHuntType tag and then the sync data through SyncPokeHuntPayload's DIRECT_CODEC. Decoding
 * reads the tag back and rebuilds the matching subtype, so both variants share one body layout.
 */
package com.veldanix.gacha.pokehunt.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

// EL PROTOCOLO INTERNO (interfaz sellada)
sealed interface S2CPokeHuntPayload : class_8710 {
    /**
     * Subtypes that keep this default report the shared pokehunt_s2c id.
     */
    override fun method_56479(): class_8710.class_9154<out S2CPokeHuntPayload> = ID

    companion object {
        val ID = class_8710.class_9154<S2CPokeHuntPayload>(class_2960.method_60655("gacha", "pokehunt_s2c"))

        val CODEC: class_9139<class_9129, S2CPokeHuntPayload> = class_9139.method_56438(
            { payload, buf ->
                when (payload) {
                    is OpenPokeHuntScreenPayload -> {
                        buf.method_10817(S2CHuntType.OPEN_SCREEN)
                        // The open-screen variant wraps sync data, so its body is encoded exactly
                        // like a SyncPokeHuntPayload and only the tag differs.
                        SyncPokeHuntPayload.DIRECT_CODEC.encode(buf, payload.data)
                    }
                    is SyncPokeHuntPayload -> {
                        buf.method_10817(S2CHuntType.SYNC_DATA)
                        SyncPokeHuntPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                }
            },
            { buf ->
                val type = buf.method_10818(S2CHuntType::class.java)
                when (type) {
                    S2CHuntType.OPEN_SCREEN -> OpenPokeHuntScreenPayload(SyncPokeHuntPayload.DIRECT_CODEC.decode(buf))
                    S2CHuntType.SYNC_DATA -> SyncPokeHuntPayload.DIRECT_CODEC.decode(buf)
                }
            }
        )
    }
}
