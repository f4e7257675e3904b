/*
 * Lists four event actions; declaration order sets each constant's ordinal.
 */
package com.veldanix.gacha.eventos.common

enum class AcaoEvento {
    SAIR_RAID, JOGAR_DE_NOVO, PEDIR_RANKING_CLA, DISPENSAR
}
