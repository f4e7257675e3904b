package com.veldanix.gacha.lojas.common

/**
 * Abertura da tela do builder, servidor -> cliente.
 */
data class OpenBuilderPayload(val data: SyncBuilderPayload) : S2CLojasPayload
