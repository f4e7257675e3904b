/*
 * Lists the three shops, EVENTOS, BP and POKEBUILDER, as enum constants.
 */
package com.veldanix.gacha.lojas.common

enum class Loja {
    EVENTOS,
    BP,
    POKEBUILDER
}
