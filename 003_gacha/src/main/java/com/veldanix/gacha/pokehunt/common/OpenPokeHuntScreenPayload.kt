package com.veldanix.gacha.pokehunt.common

/**
 * Mensagem: servidor → cliente abre a tela de listas, com o snapshot dos dados
 * + tempo restante (ms).
 */
data class OpenPokeHuntScreenPayload(
    val data: SyncPokeHuntPayload,
) : S2CPokeHuntPayload
