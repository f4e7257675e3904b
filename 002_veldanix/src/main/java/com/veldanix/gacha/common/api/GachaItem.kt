/*
 * Item entry with rarity, weight, commands and message; unlike GachaItemReward, it extends no
 * GachaReward.
 */
package com.veldanix.gacha.common.api

import net.minecraft.class_1799

data class GachaItem(
    val itemStack: class_1799,
    val rarity: Rarity,
    val weight: Double,
    val commands: List<String> = listOf(),
    val message: String = ""
)
