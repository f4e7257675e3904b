/*
 * Keeps the client's copy of pass progress and rewards. Every field is overwritten together from a
 * sync payload, and each keeps its default until the first one arrives. Helpers work out progress
 * within the current level from points, levelStart and levelEnd, and look up rewards by level and
 * track.
 */
package com.veldanix.gacha.passe.client

import com.veldanix.gacha.passe.common.PasseRewardEntry
import com.veldanix.gacha.passe.common.SyncPasseDataPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Cópia do progresso do passe no cliente, alimentada pelo pacote do servidor. */
@Environment(EnvType.CLIENT)
object PasseClientData {
    var seasonId: String = ""
    var seasonEnd: String = ""
    var expired: Boolean = false
    var points: Int = 0
    var level: Int = 0
    var maxLevel: Int = 0
    var levelStart: Int = 0
    var levelEnd: Int = 0
    var premium: Boolean = false
    var claimable: Int = 0
    var rewards: List<PasseRewardEntry> = emptyList()
    var pointCapture: Int = 0
    var pointKill: Int = 0
    var pointShinyCapture: Int = 0
    var pointShinyKill: Int = 0
    var pointLegendary: Int = 0

    fun update(p: SyncPasseDataPayload) {
        seasonId = p.seasonId
        seasonEnd = p.seasonEnd
        expired = p.expired
        points = p.points
        level = p.level
        maxLevel = p.maxLevel
        levelStart = p.levelStart
        levelEnd = p.levelEnd
        premium = p.premium
        claimable = p.claimable
        rewards = p.rewards
        pointCapture = p.pointCapture
        pointKill = p.pointKill
        pointShinyCapture = p.pointShinyCapture
        pointShinyKill = p.pointShinyKill
        pointLegendary = p.pointLegendary
    }

    /** Quanto dos pontos do nível atual já foi cumprido (0..1). */
    fun fracaoNivel(): Float {
        // A levelEnd of zero or less counts as complete. The range is floored at 1 to avoid
        // dividing by zero. For example, with start 100 and end 200, 150 points gives 50/100 =
        // 0.5, while 250 points is clamped to 1.
        if (levelEnd <= 0) return 1f
        val faixa = (levelEnd - levelStart).coerceAtLeast(1)
        return ((points - levelStart).toFloat() / faixa).coerceIn(0f, 1f)
    }

    /**
     * Points still needed to reach levelEnd; this is 0 once reached and never negative.
     */
    fun faltam(): Int = (levelEnd - points).coerceAtLeast(0)

    /** Recompensa de um nível e trilha, se houver. */
    fun recompensa(nivel: Int, premium: Boolean): PasseRewardEntry? =
        rewards.firstOrNull { it.level == nivel && it.premium == premium }

    /** Níveis com alguma recompensa, ordenados. */
    fun niveis(): List<Int> = rewards.map { it.level }.distinct().sorted()
}
