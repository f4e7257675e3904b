package com.veldanix.gacha.client.gui

import com.veldanix.gacha.common.api.GachaReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Ordena os prêmios da pré-visualização pela raridade, da maior para a menor. */
@Environment(EnvType.CLIENT)
class RarityDescendingComparator : Comparator<GachaReward> {
	/**
	 * The arguments are swapped, so higher ordinals (later enum entries) sort first.
	 */
	override fun compare(a: GachaReward, b: GachaReward): Int = compareValues(b.rarity.ordinal, a.rarity.ordinal)
}
