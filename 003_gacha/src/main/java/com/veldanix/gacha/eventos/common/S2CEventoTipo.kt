package com.veldanix.gacha.eventos.common

/**
 * Identificadores dos payloads servidor→cliente específicos dos eventos.
 */
internal enum class S2CEventoTipo {
    /**
     * Ordinals follow declaration order, so inserting a constant shifts every later ordinal.
     */
    HUD,
    PROMPT_RAID,
    NAMETAGS,
    MUNDO,
    TELA_RAID,
    TELA_FACTORY,
    TELA_CLA,
    TELA_TRIAL,
    ARQ,
    ARQ_ACHADO,
    TELA_ARQ,
    AVISO,
    TELA_RANKING,
    FAIXA,          // chips de destaque no HUD
}
