package com.veldanix.gacha.odisseia.common

/** Ação feita dentro do PC. */
enum class AcaoPc {
    /** Leva a ficha da equipe para a caixa. */
    PARA_CAIXA,

    /** Traz a ficha da caixa para a equipe. */
    PARA_EQUIPE,

    /** Troca a posição de duas fichas. */
    TROCAR,

    /** Fecha o PC. */
    VOLTAR
}
