/*
 * Sends pass requests from client to server over Fabric client play networking: a sync, one reward
 * claim by id, or a claim of all rewards. Each call sends a single payload and returns without
 * awaiting a reply.
 */
package com.veldanix.gacha.passe.client

import com.veldanix.gacha.passe.common.ClaimAllRewardsPayload
import com.veldanix.gacha.passe.common.ClaimPasseRewardPayload
import com.veldanix.gacha.passe.common.RequestPasseSyncPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
internal object PasseNetworking {
    fun requestSync() {
        ClientPlayNetworking.send(RequestPasseSyncPayload)
    }

    fun claim(rewardId: String) {
        ClientPlayNetworking.send(ClaimPasseRewardPayload(rewardId))
    }

    fun claimAll() {
        ClientPlayNetworking.send(ClaimAllRewardsPayload)
    }
}
