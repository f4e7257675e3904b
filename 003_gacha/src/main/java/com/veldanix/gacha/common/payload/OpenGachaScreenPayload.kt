/*
 * Carries the data the client needs to open a gacha screen, from cost, balance and pity progress
 * to the reward list and display flags. Its CODEC writes every field in a fixed sequence and the
 * decoder reads them back in that same sequence, so adding, removing or reordering a field means
 * editing both lambdas together.
 */
package com.veldanix.gacha.common.payload

import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaType

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * The false default on pitySecreto only helps constructor callers; the codec always writes and
 * reads the flag.
 */
data class OpenGachaScreenPayload(
    val gachaId: String,
    val title: String,
    val gachaType: GachaType,
    val cost: Long,
    val economySymbol: String,
    val playerBalance: Long,
    val currentPity: Int,
    val maxPity: Int,
    val rewards: List<GachaReward>,
    val luckMultiplier: Double,
    val maxMultiRoll: Int,
    val pitySecreto: Boolean = false,
    val hasFastAnimation: Boolean,
    val isSingleUse: Boolean,
    val autoRollOnce: Boolean
) : S2CGachaPayload {

    companion object {
        val CODEC: class_9139<class_9129, OpenGachaScreenPayload> = class_9139.method_56438(
            { value, buf ->
                class_9135.field_48554.encode(buf, value.gachaId)
                class_9135.field_48554.encode(buf, value.title)
                buf.method_10817(value.gachaType)
                buf.method_10791(value.cost)
                class_9135.field_48554.encode(buf, value.economySymbol)
                buf.method_10791(value.playerBalance)
                buf.method_10804(value.currentPity)
                buf.method_10804(value.maxPity)
                // The reward list codec is built from GachaRewardCodec on every encode, and the
                // decoder builds the same wrapper, so both sides agree on the list layout.
                GachaRewardCodec.INSTANCE.method_56433(class_9135.method_56363()).encode(buf, value.rewards)
                // luckMultiplier is the only floating-point field; it is read back with readDouble
                // at the same position.
                buf.method_52940(value.luckMultiplier)
                buf.method_10804(value.maxMultiRoll)
                // The four booleans come last and share one type, so swapping their order on one
                // side would silently swap the flags rather than fail.
                buf.method_52964(value.pitySecreto)
                buf.method_52964(value.hasFastAnimation)
                buf.method_52964(value.isSingleUse)
                buf.method_52964(value.autoRollOnce)
            },
            { buf ->
                OpenGachaScreenPayload(
                    gachaId = class_9135.field_48554.decode(buf),
                    title = class_9135.field_48554.decode(buf),
                    gachaType = buf.method_10818(GachaType::class.java),
                    cost = buf.method_10792(),
                    economySymbol = class_9135.field_48554.decode(buf),
                    playerBalance = buf.method_10792(),
                    currentPity = buf.method_10816(),
                    maxPity = buf.method_10816(),
                    rewards = GachaRewardCodec.INSTANCE.method_56433(class_9135.method_56363()).decode(buf),
                    luckMultiplier = buf.readDouble(),
                    maxMultiRoll = buf.method_10816(),
                    pitySecreto = buf.readBoolean(),
                    hasFastAnimation = buf.readBoolean(),
                    isSingleUse = buf.readBoolean(),
                    autoRollOnce = buf.readBoolean()
                )
            }
        )
    }

    /**
     * Returns the shared S2CGachaPayload.ID; the wrapper codec's leading tag tells this payload
     * apart from the others.
     */
    override fun method_56479(): class_8710.class_9154<out S2CGachaPayload> = S2CGachaPayload.ID
}
