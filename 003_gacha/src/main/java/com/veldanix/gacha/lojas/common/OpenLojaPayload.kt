package com.veldanix.gacha.lojas.common

/**
 * Abertura da tela da loja, servidor -> cliente.
 */
data class OpenLojaPayload(val data: SyncLojaPayload) : S2CLojasPayload
