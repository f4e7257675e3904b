package com.veldanix.gacha.passe.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class ClaimPasseRewardPayload(val rewardId: String) : C2SPassePayload {
    companion object {
        /**
         * This codec encodes only rewardId. It is run after the CLAIM_REWARD tag and is not
         * registered as a channel codec of its own.
         */
        val DIRECT_CODEC: class_9139<class_9129, ClaimPasseRewardPayload> = class_9139.method_56434(
            class_9135.field_48554,
            ClaimPasseRewardPayload::rewardId,
            ::ClaimPasseRewardPayload
        )
    }
}
