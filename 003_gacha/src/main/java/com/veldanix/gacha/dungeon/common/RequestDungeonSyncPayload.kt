/*
 * Client-to-server request for a dungeon data snapshot, flagged by clanMode.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9135
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Manda o cliente aqui. Pede uma foto do momento. */
data class RequestDungeonSyncPayload(val clanMode: Boolean) : C2SDungeonPayload {
    companion object {
        /**
         * Built from one field codec, the getter and the constructor, so the body is only the
         * clanMode flag.
         */
        val DIRECT_CODEC: class_9139<class_9129, RequestDungeonSyncPayload> =
            class_9139.method_56434(
                class_9135.field_48547, RequestDungeonSyncPayload::clanMode,
                ::RequestDungeonSyncPayload
            )
    }
}
