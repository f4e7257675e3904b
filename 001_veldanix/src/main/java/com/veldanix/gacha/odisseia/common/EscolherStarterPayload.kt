package com.veldanix.gacha.odisseia.common

/** Cliente escolhe o starter pelo índice. */
data class EscolherStarterPayload(val indice: Int) : C2SOdisseiaPayload
