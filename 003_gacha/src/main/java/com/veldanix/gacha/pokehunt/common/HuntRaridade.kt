package com.veldanix.gacha.pokehunt.common

/** Categoria de raridade. */
enum class HuntRaridade {
    /**
     * Sent by position. Append new values and never reorder them.
     */
    COMUM,
    INCOMUM,
    RARO,
    ULTRA_RARO,
}
