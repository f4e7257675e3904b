/*
 * Compares pass reward entries by level alone, so sorting with it puts lower levels first.
 */
package com.veldanix.gacha.passe.client

import com.veldanix.gacha.passe.common.PasseRewardEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Ordena as recompensas do passe pelo nível. */
@Environment(EnvType.CLIENT)
class RecompensaPorNivel : Comparator<PasseRewardEntry> {
	/**
	 * Equal levels give 0, so a stable sort keeps their existing order.
	 */
	override fun compare(a: PasseRewardEntry, b: PasseRewardEntry): Int = compareValues(a.level, b.level)
}
