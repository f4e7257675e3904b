/*
 * Holds the data for one dungeon as shown to a player, plus its network codec. The encoder writes
 * all sixteen fields in declaration order, and the decoder reads them back in that same order.
 * Adding, removing or reordering a field means changing both lambdas together.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Dados de uma dungeon como o jogador a vê, sincronizados pela rede. */
data class DungeonEntry(
    val id: String,
    val displayName: String,
    val icon: class_1799,
    val boss: String,
    val bossSpecies: String,
    val durationMinutes: Int,
    val rooms: Int,
    val entryCost: Long,
    val currency: String,
    val minPlayers: Int,
    val maxPlayers: Int,
    val cooldownHours: Double,
    val cooldownRemaining: String,
    val requirementItem: String,
    val permission: String,
    val allowed: Boolean,
) {
    companion object {
        /**
         * The lambdas write no field names or tags, so each value on the receiving side is found
         * only by its position in the stream.
         */
        val CODEC: class_9139<class_9129, DungeonEntry> = class_9139.method_56438(
            { v, buf ->
                buf.method_10814(v.id)
                buf.method_10814(v.displayName)
                // The icon goes through its own type's codec rather than a primitive write, so the
                // decoder must decode it third, right after displayName.
                class_1799.field_49268.encode(buf, v.icon)
                buf.method_10814(v.boss)
                buf.method_10814(v.bossSpecies)
                // Each int write here pairs with a readInt in the decoder; using any other width
                // would shift every later field.
                buf.method_53002(v.durationMinutes)
                buf.method_53002(v.rooms)
                buf.method_52974(v.entryCost)
                buf.method_10814(v.currency)
                buf.method_53002(v.minPlayers)
                buf.method_53002(v.maxPlayers)
                // The remaining cooldown travels as its own string, so the decoder never derives
                // it from cooldownHours.
                buf.method_52940(v.cooldownHours)
                buf.method_10814(v.cooldownRemaining)
                buf.method_10814(v.requirementItem)
                buf.method_10814(v.permission)
                // allowed is the last value written and matches the decoder's final readBoolean.
                buf.method_52964(v.allowed)
            },
            { buf ->
                DungeonEntry(
                    id = buf.method_19772(),
                    displayName = buf.method_19772(),
                    icon = class_1799.field_49268.decode(buf),
                    boss = buf.method_19772(),
                    bossSpecies = buf.method_19772(),
                    durationMinutes = buf.readInt(),
                    rooms = buf.readInt(),
                    entryCost = buf.readLong(),
                    currency = buf.method_19772(),
                    minPlayers = buf.readInt(),
                    maxPlayers = buf.readInt(),
                    cooldownHours = buf.readDouble(),
                    cooldownRemaining = buf.method_19772(),
                    requirementItem = buf.method_19772(),
                    permission = buf.method_19772(),
                    allowed = buf.readBoolean(),
                )
            },
        )
    }
}
