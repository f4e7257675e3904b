package com.veldanix.gacha.dungeon.common

/** Papel tático da tropa. */
enum class PapelTropa {
    MINION,
    BOMBARDEIRO,
    ELITE,
    INVOCADOR,
    SUPORTE,
    MINIBOSS,
    BOSS,
}
