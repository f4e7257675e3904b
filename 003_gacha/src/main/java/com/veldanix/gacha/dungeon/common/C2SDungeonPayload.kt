/*
 * Wraps every client-to-server dungeon message in one custom payload. Encoding writes a
 * C2SDungeonType tag and then delegates to the concrete type's DIRECT_CODEC. Decoding reads that
 * tag first to pick which codec builds the result. Adding a message type needs a new sealed
 * subtype, a new tag constant and a branch in both lambdas.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

sealed interface C2SDungeonPayload : class_8710 {
    /**
     * All subtypes report this same ID, so they share one channel and only the tag tells them
     * apart.
     */
    override fun method_56479(): class_8710.class_9154<out C2SDungeonPayload> = ID

    companion object {
        val ID: class_8710.class_9154<C2SDungeonPayload> =
            class_8710.class_9154(class_2960.method_60655("gacha", "dungeon_c2s"))

        val CODEC: class_9139<class_9129, C2SDungeonPayload> = class_9139.method_56438(
            { payload, buf ->
                when (payload) {
                    is RequestDungeonSyncPayload -> {
                        // The tag goes first and the body second, and the decoder below relies on
                        // this order.
                        buf.method_10817(C2SDungeonType.REQUEST_SYNC)
                        RequestDungeonSyncPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                    is EnterDungeonPayload -> {
                        buf.method_10817(C2SDungeonType.ENTER)
                        EnterDungeonPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                    is DungeonAcaoPayload -> {
                        buf.method_10817(C2SDungeonType.ACAO)
                        DungeonAcaoPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                }
            },
            { buf ->
                when (buf.method_10818(C2SDungeonType::class.java)) {
                    C2SDungeonType.REQUEST_SYNC ->
                        RequestDungeonSyncPayload.DIRECT_CODEC.decode(buf)
                    C2SDungeonType.ENTER ->
                        EnterDungeonPayload.DIRECT_CODEC.decode(buf)
                    C2SDungeonType.ACAO ->
                        DungeonAcaoPayload.DIRECT_CODEC.decode(buf)
                }
            },
        )
    }
}
