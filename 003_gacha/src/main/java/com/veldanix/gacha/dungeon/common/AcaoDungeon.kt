package com.veldanix.gacha.dungeon.common

/**
 * Ação selecionada pelo jogador no dungeon.
 */
enum class AcaoDungeon {
    /**
     * Written to the buffer by ordinal, so client and server must agree on constant order.
     */
    SAIR,
    FICAR,
    DISPENSAR,
}
