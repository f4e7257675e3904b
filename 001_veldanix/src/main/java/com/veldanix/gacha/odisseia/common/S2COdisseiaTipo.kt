package com.veldanix.gacha.odisseia.common

/**
 * Discriminador de subtipo do [S2COdisseiaPayload], escrito antes do corpo de cada pacote.
 */
enum class S2COdisseiaTipo { INICIO, CARTAS, RESULTADO, DESCANSO, PC, FIM, SYNC, PROMPT, RANKING, ESCOLHA }
