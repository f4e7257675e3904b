/*
 * Names the four reward categories: items, Pokémon, skins and commands.
 */
package com.veldanix.gacha.common.api

enum class GachaType {
    ITEMS, POKEMON, SKINS, COMMAND
}
