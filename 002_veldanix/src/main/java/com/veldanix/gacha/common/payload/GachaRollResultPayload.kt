/*
 * Carries a roll outcome to the client: a success flag, the won rewards, the new pity count and
 * two strings. CODEC writes and reads these in declaration order, and each reward goes through
 * GachaRewardCodec.INSTANCE.
 */
package com.veldanix.gacha.common.payload

import com.veldanix.gacha.common.api.GachaReward
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Server -> Client: result of a roll.
 */
data class GachaRollResultPayload(
    val success: Boolean,
    val wonRewards: List<GachaReward>,
    val newPity: Int,
    val reason: String,
    val message: String
) : S2CGachaPayload {
    /**
     * Returns the shared S2CGachaPayload.ID rather than an id of its own.
     */
    override fun method_56479(): class_8710.class_9154<out S2CGachaPayload> = S2CGachaPayload.ID

    companion object {
        val CODEC: class_9139<class_9129, GachaRollResultPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_52964(value.success)
                // Decode reads in the order its named arguments appear, so these writes must stay
                // in this order: success, rewards, pity, reason, message. newPity is paired with
                // method_10816 on decode.
                GachaRewardCodec.INSTANCE.method_56433(class_9135.method_56363()).encode(buf, value.wonRewards)
                buf.method_10804(value.newPity)
                class_9135.field_48554.encode(buf, value.reason)
                class_9135.field_48554.encode(buf, value.message)
            },
            { buf ->
                GachaRollResultPayload(
                    success = buf.readBoolean(),
                    wonRewards = GachaRewardCodec.INSTANCE.method_56433(class_9135.method_56363()).decode(buf),
                    newPity = buf.method_10816(),
                    reason = class_9135.field_48554.decode(buf),
                    message = class_9135.field_48554.decode(buf)
                )
            }
        )
    }
}
