package com.veldanix.gacha.odisseia.common

/** Cliente escolhe a carta pelo índice. */
data class EscolherCartaPayload(val indice: Int) : C2SOdisseiaPayload
