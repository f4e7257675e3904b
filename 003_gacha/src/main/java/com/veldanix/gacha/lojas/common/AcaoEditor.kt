/*
 * Editor actions travel as enum constants, so both sides need matching constant order.
 */
package com.veldanix.gacha.lojas.common

enum class AcaoEditor { SHINY, LEVEL, GENERO, NATUREZA, HABILIDADE, POKEBOLA, FORMA }
