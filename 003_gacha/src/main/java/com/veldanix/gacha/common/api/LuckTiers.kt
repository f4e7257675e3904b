package com.veldanix.gacha.common.api

object LuckTiers {
    // Por raridade: quanto o bônus de sorte aumenta (BOOST) ou reduz (PENALTY) o peso.
    // Raridades fora desses mapas ficam neutras.
    private val BOOST = mapOf(
        Rarity.LENDARIO to 0.6,
        Rarity.MITICO to 1.5,
        Rarity.DIVINO to 4.0,
        Rarity.SECRETO to 7.0,
    )
    private val PENALTY = mapOf(
        Rarity.COMUM to 0.5,
        Rarity.INCOMUM to 0.35,
        Rarity.RARO to 0.2,
    )

    /**
     * Multiplicador de peso de [rarity] para o multiplicador de sorte [luckMultiplier].
     *  - <= 1.0 → neutro;   > 1.0 → favorece as raridades de BOOST e reduz as de PENALTY.
     */
    fun weightMultiplier(rarity: Rarity, luckMultiplier: Double): Double {
        // Example: luck 1.5 gives t = 0.5, so MITICO weighs 1.75 and COMUM 1 / 1.25 = 0.8.
        val t = (luckMultiplier - 1.0).coerceAtLeast(0.0) // só buffs alteram a sorte (sem malus)
        if (t <= 0.0) return 1.0
        BOOST[rarity]?.let { return 1.0 + t * it }       // quanto maior o boost, mais agressivo
        // Dividing keeps penalised weights positive, so they shrink but never reach zero.
        PENALTY[rarity]?.let { return 1.0 / (1.0 + t * it) }
        return 1.0
    }
}
