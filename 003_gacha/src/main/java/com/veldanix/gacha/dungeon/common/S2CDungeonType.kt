package com.veldanix.gacha.dungeon.common

/** Enum para polimorfismo do pacote S2C */
internal enum class S2CDungeonType {
    /**
     * These constants are the wire tags. Client and server need identical lists in identical
     * order.
     */
    OPEN_SCREEN,
    SYNC_DATA,
    ACTION_RESULT,
    MUNDO,
    PROMPT,
    VITORIA,
}
