package com.veldanix.gacha.odisseia.common

/** Ação da sala de descanso sobre o índice escolhido. */
data class DescansoAcaoPayload(val acao: AcaoDescanso, val indice: Int) : C2SOdisseiaPayload
