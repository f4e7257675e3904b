package com.veldanix.gacha.odisseia.common

/** Ação do PC sobre a posição (i, j). */
data class PcAcaoPayload(
    val acao: AcaoPc,
    val i: Int,
    val j: Int
) : C2SOdisseiaPayload
