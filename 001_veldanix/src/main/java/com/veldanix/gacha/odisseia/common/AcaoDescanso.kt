package com.veldanix.gacha.odisseia.common

/**
 * Sent by ordinal in DescansoAcaoPayload, so reordering constants changes the decoded action.
 */
enum class AcaoDescanso {
    /** Abrir o PC. */
    PC,

    /** Curar a equipe. */
    CURAR,

    /** Comprar na loja. */
    COMPRAR,

    /** Seguir viagem. */
    SEGUIR,

    /** Encerrar a aventura. */
    SAIR
}
