/*
 * GachaReward subtype that adds an icon class_1799 and passes rarity, weight, commands and message
 * up to the base.
 */
package com.veldanix.gacha.common.api

import net.minecraft.class_1799

data class GachaCommandReward(
    val icon: class_1799,
    override val rarity: Rarity,
    override val weight: Double,
    override val commands: List<String> = listOf(),
    override val message: String = ""
) : GachaReward(rarity, weight, commands, message)
