/*
 * Describes a Pokémon prize by species, level, shininess, aspects, optional gender and perfect IV
 * count, forwarding rarity, weight, commands and message to the base.
 */
package com.veldanix.gacha.common.api

import com.cobblemon.mod.common.pokemon.Pokemon

data class GachaPokemonReward(
    val species: String,
    val level: Int,
    val shiny: Boolean,
    val aspects: Set<String>,
    val gender: String? = null,
    val perfectIVs: Int = 0,
    @Transient val pokemonInstance: Pokemon? = null,
    override val rarity: Rarity,
    override val weight: Double,
    override val commands: List<String> = emptyList(),
    override val message: String = ""
) : GachaReward(rarity, weight, commands, message)
