package com.veldanix.gacha.odisseia.common

/** Confirma a escolha do cliente (lista de ids). */
data class ConfirmarEscolhaPayload(val ids: List<String>) : C2SOdisseiaPayload
