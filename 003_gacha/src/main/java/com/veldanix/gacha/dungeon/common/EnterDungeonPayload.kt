/*
 * Lets a client ask to enter a dungeon by id, optionally in clan mode, and its codec writes the id
 * and then the flag before rebuilding the payload with the constructor.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class EnterDungeonPayload(val dungeonId: String, val clanMode: Boolean) : C2SDungeonPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, EnterDungeonPayload> = class_9139.method_56435(
            class_9135.field_48554, EnterDungeonPayload::dungeonId,
            class_9135.field_48547, EnterDungeonPayload::clanMode,
            ::EnterDungeonPayload
        )
    }
}
