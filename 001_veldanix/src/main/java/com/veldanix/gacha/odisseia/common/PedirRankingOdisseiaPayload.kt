package com.veldanix.gacha.odisseia.common

/** Cliente pede os dados de um ranking pela chave. */
data class PedirRankingOdisseiaPayload(
    val chave: String
) : C2SOdisseiaPayload
