package com.veldanix.gacha.odisseia.common

/** Ação do jogador em uma tela da Odisseia (enviada em [OdisseiaAcaoPayload]). */
enum class AcaoOdisseia {
    /** Segunda confirmação da saída. */
    SAIR_CONFIRMADO,

    /** Continuar onde parou. */
    FICAR,

    /** Dispensar o time salvo. */
    DISPENSAR,

    /** Jogar de novo. */
    JOGAR_DE_NOVO,

    /** Abrir o ranking. */
    VER_RANKING,

    /** Fechar a tela. */
    FECHAR,

    /** Pedir para sair; a saída só vale depois de [SAIR_CONFIRMADO]. */
    PEDIR_SAIDA
}
