/*
 * Packs two clan flags, a clan name and a list of DungeonEntry values into one S2CDungeonPayload.
 * Its codec writes the four fields in declaration order, and the decoder reads them back in that
 * same order to rebuild the object.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class SyncDungeonDataPayload(
    val clanMode: Boolean,
    val hasClan: Boolean,
    val clanName: String,
    val dungeons: List<DungeonEntry>
) : S2CDungeonPayload {
    companion object {
        // Encoder takes the value first, then the buffer
        val DIRECT_CODEC: class_9139<class_9129, SyncDungeonDataPayload> = class_9139.method_56438(
            { v: SyncDungeonDataPayload, buf: class_9129 ->
                buf.method_52964(v.clanMode)
                buf.method_52964(v.hasClan)
                buf.method_10814(v.clanName)
                // The list codec is built from DungeonEntry.CODEC on both sides, so every entry is
                // encoded and decoded by the same rule.
                DungeonEntry.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.dungeons)
            },
            { buf: class_9129 ->
                val clanMode = buf.readBoolean()
                // Reads must mirror the encoder exactly; reading clanName before the two booleans
                // would misread the bytes.
                val hasClan = buf.readBoolean()
                val clanName = buf.method_19772()
                val dungeons = DungeonEntry.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                SyncDungeonDataPayload(clanMode, hasClan, clanName, dungeons)
            }
        )
    }
}
