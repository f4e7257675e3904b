/*
 * Describes one gacha: its cost with optional economy and permission, pity limit and guaranteed
 * rarity, reward pool, cooldown and required level.
 */
package com.veldanix.gacha.common.api

data class Gacha(
    val id: String,
    val title: String,
    val type: GachaType,
    val cost: Long,
    val economy: String?,
    val maxPity: Int,
    val pityGuaranteedRarity: Rarity,
    val items: List<GachaReward>,
    val cooldown: Long,
    val requiredLevel: Int,
    val permission: String?
)
