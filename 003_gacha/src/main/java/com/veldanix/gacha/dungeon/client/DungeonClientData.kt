/*
 * Caches the dungeon list and clan state from the server's latest sync. update overwrites every
 * field from one payload, and the rest of the client reads these fields back.
 */
package com.veldanix.gacha.dungeon.client

import com.veldanix.gacha.dungeon.common.DungeonEntry
import com.veldanix.gacha.dungeon.common.SyncDungeonDataPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Cache das dungeons que o servidor mandou -- consulta do cliente. */
@Environment(EnvType.CLIENT)
object DungeonClientData {
    var clanMode: Boolean = false
    var hasClan: Boolean = false
    var clanName: String = ""
    var dungeons: List<DungeonEntry> = emptyList()

    fun update(p: SyncDungeonDataPayload) {
        clanMode = p.clanMode
        hasClan = p.hasClan
        clanName = p.clanName
        dungeons = p.dungeons
    }

    /**
     * Counts entries that are allowed and whose cooldown text is empty.
     */
    fun prontas(): Int = dungeons.count { it.cooldownRemaining.isEmpty() && it.allowed }
}
