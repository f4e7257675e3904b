/*
 * Sends every server-to-client dungeon message under one shared id and tells them apart by a
 * leading tag. The writer writes the tag for the runtime subtype and then that subtype's
 * DIRECT_CODEC body. The reader reads the tag and picks the matching codec.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

sealed interface S2CDungeonPayload : class_8710 {
    /**
     * Each subtype reports this same ID, so only the tag in CODEC separates them.
     */
    override fun method_56479(): class_8710.class_9154<out S2CDungeonPayload> = ID

    companion object {
        val ID = class_8710.class_9154<S2CDungeonPayload>(class_2960.method_60655("gacha", "dungeon_s2c"))

        /**
         * The sealed interface and the enum make both when blocks exhaustive. A new subtype needs
         * a new tag plus a branch on each side, kept in matching pairs.
         */
        val CODEC: class_9139<class_9129, S2CDungeonPayload> =
            class_9139.method_56438(
                { payload: S2CDungeonPayload, buf: class_9129 ->
                    when (payload) {
                        is OpenDungeonScreenPayload -> { buf.method_10817(S2CDungeonType.OPEN_SCREEN); OpenDungeonScreenPayload.DIRECT_CODEC.encode(buf, payload) }
                        is SyncDungeonDataPayload -> { buf.method_10817(S2CDungeonType.SYNC_DATA); SyncDungeonDataPayload.DIRECT_CODEC.encode(buf, payload) }
                        is DungeonActionResultPayload -> { buf.method_10817(S2CDungeonType.ACTION_RESULT); DungeonActionResultPayload.DIRECT_CODEC.encode(buf, payload) }
                        is DungeonMundoPayload -> { buf.method_10817(S2CDungeonType.MUNDO); DungeonMundoPayload.DIRECT_CODEC.encode(buf, payload) }
                        is DungeonPromptPayload -> { buf.method_10817(S2CDungeonType.PROMPT); DungeonPromptPayload.DIRECT_CODEC.encode(buf, payload) }
                        is DungeonVitoriaPayload -> { buf.method_10817(S2CDungeonType.VITORIA); DungeonVitoriaPayload.DIRECT_CODEC.encode(buf, payload) }
                    }
                },
                { buf: class_9129 ->
                    when (buf.method_10818(S2CDungeonType::class.java)) {
                        S2CDungeonType.OPEN_SCREEN -> OpenDungeonScreenPayload.DIRECT_CODEC.decode(buf)
                        // Example: the SYNC_DATA tag is followed by the snapshot fields.
                        // OPEN_SCREEN carries identical body bytes, so a swapped tag would change
                        // the meaning without any read error.
                        S2CDungeonType.SYNC_DATA -> SyncDungeonDataPayload.DIRECT_CODEC.decode(buf)
                        S2CDungeonType.ACTION_RESULT -> DungeonActionResultPayload.DIRECT_CODEC.decode(buf)
                        S2CDungeonType.MUNDO -> DungeonMundoPayload.DIRECT_CODEC.decode(buf)
                        S2CDungeonType.PROMPT -> DungeonPromptPayload.DIRECT_CODEC.decode(buf)
                        S2CDungeonType.VITORIA -> DungeonVitoriaPayload.DIRECT_CODEC.decode(buf)
                    }
                }
            )
    }
}
