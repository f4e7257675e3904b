package com.veldanix.gacha.eventos.common

/**
 * Códigos de ícone dos chips da faixa de eventos.
 */
object IconeFaixa {
    /**
     * Icon codes are plain ints, so each value must stay distinct.
     */
    const val NENHUM = 0
    const val RELOGIO = 1
    const val CORACAO = 2
    const val MOEDA = 3
    const val BANDEIRA = 4
    const val CHECK = 5
    const val X = 6
}
