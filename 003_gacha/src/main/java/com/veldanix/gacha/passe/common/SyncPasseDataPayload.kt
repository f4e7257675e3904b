/*
 * Holds a Passe season snapshot (season id and end, expiry, points, level bounds, premium flag,
 * claimable count, rewards and per-source point totals) as an S2CPassePayload data class.
 * DIRECT_CODEC serializes it with a writer and a reader lambda. Both lambdas walk all sixteen
 * fields in one fixed order, so the layout is purely positional.
 */
package com.veldanix.gacha.passe.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class SyncPasseDataPayload(
    val seasonId            : String,
    val seasonEnd           : String,
    val expired             : Boolean,
    val points              : Int,
    val level               : Int,
    val maxLevel            : Int,
    val levelStart          : Int,
    val levelEnd            : Int,
    val premium             : Boolean,
    val claimable           : Int,
    val rewards             : List<PasseRewardEntry>,
    // Point breakdown par source
    val pointCapture        : Int,
    val pointKill           : Int,
    val pointShinyCapture   : Int,
    val pointShinyKill      : Int,
    val pointLegendary      : Int,
) : S2CPassePayload {

    companion object {
        /**
         * The reader feeds values straight into the constructor, so its order must match the
         * writer's: two strings, a boolean, five ints, a boolean, an int, the reward list, then
         * five ints. Adding a field on only one side shifts every later read.
         */
        val DIRECT_CODEC: class_9139<class_9129, SyncPasseDataPayload> =
            class_9139.method_56438(
                { v, buf ->
                    buf.method_10814(v.seasonId);  buf.method_10814(v.seasonEnd)
                    // expired and premium are the only booleans; the reader takes them at
                    // positions three and nine.
                    buf.method_52964(v.expired)
                    buf.method_53002(v.points);    buf.method_53002(v.level)
                    buf.method_53002(v.maxLevel);  buf.method_53002(v.levelStart)
                    buf.method_53002(v.levelEnd);  buf.method_52964(v.premium)
                    buf.method_53002(v.claimable)
                    // The reward list codec is built from PasseRewardEntry.CODEC exactly as in the
                    // reader, so both sides use one list format.
                    PasseRewardEntry.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.rewards)
                    buf.method_53002(v.pointCapture); buf.method_53002(v.pointKill)
                    buf.method_53002(v.pointShinyCapture); buf.method_53002(v.pointShinyKill)
                    buf.method_53002(v.pointLegendary)
                },
                { buf ->
                    SyncPasseDataPayload(
                        buf.method_19772(), buf.method_19772(), buf.readBoolean(),
                        buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                        buf.readBoolean(), buf.readInt(),
                        PasseRewardEntry.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                        buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                    )
                }
            )
    }
}
