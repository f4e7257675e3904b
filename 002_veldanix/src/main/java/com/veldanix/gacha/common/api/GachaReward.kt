/*
 * Common sealed base for reward kinds, holding rarity, weight, commands and message.
 */
package com.veldanix.gacha.common.api

import net.minecraft.class_2561

sealed class GachaReward(
    open val rarity: Rarity,
    open val weight: Double,
    open val commands: List<String>,
    open val message: String
) {
    @Transient
    var tooltip: List<class_2561> = emptyList()
}
