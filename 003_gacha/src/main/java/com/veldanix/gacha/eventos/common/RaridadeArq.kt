/*
 * Five rarity tiers, with ordinals running from COMUM (0) to LENDARIO (4).
 */
package com.veldanix.gacha.eventos.common

enum class RaridadeArq { COMUM, INCOMUM, RARO, EPICO, LENDARIO }
