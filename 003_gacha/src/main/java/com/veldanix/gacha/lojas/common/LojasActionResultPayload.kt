/*
 * Carries the outcome of a shop action as success, message and close, and is one of the
 * S2CLojasPayload kinds.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class LojasActionResultPayload(
    val success: Boolean,
    val message: String,
    val close: Boolean
) : S2CLojasPayload {
    companion object {
        /**
         * Pairs each field with its codec in constructor order, then rebuilds the payload from the
         * three decoded values.
         */
        val DIRECT_CODEC: class_9139<class_9129, LojasActionResultPayload> = class_9139.method_56436(
            class_9135.field_48547,
            { it.success },
            class_9135.field_48554,
            { it.message },
            class_9135.field_48547,
            { it.close },
            { success, message, close -> LojasActionResultPayload(success, message, close) }
        )
    }
}
