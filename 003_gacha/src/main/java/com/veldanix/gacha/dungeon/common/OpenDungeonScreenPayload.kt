/*
 * Server-to-client message that opens the dungeon screen, carrying a full data snapshot.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Abre a tela com os dados da dungeon. */
data class OpenDungeonScreenPayload(val data: SyncDungeonDataPayload) : S2CDungeonPayload {
    companion object {
        /**
         * Adds no bytes of its own: the body is exactly a SyncDungeonDataPayload body, and only
         * the outer tag tells the two apart.
         */
        val DIRECT_CODEC: class_9139<class_9129, OpenDungeonScreenPayload> =
            class_9139.method_56438(
                { v: OpenDungeonScreenPayload, buf: class_9129 ->
                    SyncDungeonDataPayload.DIRECT_CODEC.encode(buf, v.data)
                },
                { buf: class_9129 ->
                    OpenDungeonScreenPayload(SyncDungeonDataPayload.DIRECT_CODEC.decode(buf))
                }
            )
    }
}
