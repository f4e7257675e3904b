/*
 * Describes a skin prize for one species, with an optional transient Pokémon instance; shared
 * reward fields go to the base constructor.
 */
package com.veldanix.gacha.common.api

import com.cobblemon.mod.common.pokemon.Pokemon

data class GachaSkinReward(
    val species: String,
    val skin: String,
    @Transient val pokemonInstance: Pokemon? = null,

    override val rarity: Rarity,
    override val weight: Double,
    override val commands: List<String> = emptyList(),
    override val message: String = ""
) : GachaReward(rarity, weight, commands, message)
