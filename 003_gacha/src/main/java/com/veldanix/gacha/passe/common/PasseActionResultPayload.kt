package com.veldanix.gacha.passe.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class PasseActionResultPayload(val success: Boolean, val message: String) : S2CPassePayload {
    companion object {
        /**
         * The wire order is success as a boolean, then message as a string. The encoder and
         * decoder both come from this one list, so they stay in step.
         */
        val DIRECT_CODEC: class_9139<class_9129, PasseActionResultPayload> = class_9139.method_56435(
            class_9135.field_48547,
            PasseActionResultPayload::success,
            class_9135.field_48554,
            PasseActionResultPayload::message,
            ::PasseActionResultPayload
        )
    }
}
