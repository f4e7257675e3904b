/*
 * Keeps the builder state from the latest SyncBuilderPayload. update overwrites all three fields
 * together, and LojasClient calls it before asking BuilderScreen to refresh.
 */
package com.veldanix.gacha.lojas.client

import com.veldanix.gacha.lojas.common.EditorState
import com.veldanix.gacha.lojas.common.PartyEntry
import com.veldanix.gacha.lojas.common.SyncBuilderPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Cache da última sincronização do builder recebida do servidor. */
@Environment(EnvType.CLIENT)
object BuilderClientData {
    var tokens: Long = 0
    var party: List<PartyEntry> = emptyList()
    /**
     * Copied as-is from the payload, so it can be null.
     */
    var aberto: EditorState? = null

    fun update(p: SyncBuilderPayload) {
        tokens = p.tokens
        party = p.party
        aberto = p.aberto
    }
}
