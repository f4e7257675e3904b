package com.veldanix.gacha.passe.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Every client-to-server passe message shares this one channel ID. Because the interface is
 * sealed, the encoder's when must list every subtype, so a new subtype has to be added there.
 */
sealed interface C2SPassePayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<out C2SPassePayload> = ID

    companion object {
        val ID: class_8710.class_9154<C2SPassePayload> = class_8710.class_9154(class_2960.method_60655("gacha", "passe_c2s"))

        // writes the type tag first, then the payload body if it has one
        val CODEC: class_9139<class_9129, C2SPassePayload> = class_9139.method_56438(
            { payload, buf ->
                when (payload) {
                    is RequestPasseSyncPayload -> buf.method_10817(C2SPasseType.REQUEST_SYNC)
                    is ClaimAllRewardsPayload -> buf.method_10817(C2SPasseType.CLAIM_ALL)
                    is ClaimPasseRewardPayload -> {
                        // The tag must come before the body, because the decoder reads the tag to
                        // pick which body codec to run.
                        buf.method_10817(C2SPasseType.CLAIM_REWARD)
                        ClaimPasseRewardPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                }
            },
            { buf ->
                when (buf.method_10818(C2SPasseType::class.java)) {
                    // Payloads without fields encode no body, so decoding returns the same
                    // singleton object.
                    C2SPasseType.REQUEST_SYNC -> RequestPasseSyncPayload
                    C2SPasseType.CLAIM_ALL -> ClaimAllRewardsPayload
                    C2SPasseType.CLAIM_REWARD -> ClaimPasseRewardPayload.DIRECT_CODEC.decode(buf)
                }
            }
        )
    }
}
