package com.veldanix.gacha.odisseia.common

/** Tag interna do multiplex do [C2SOdisseiaPayload]. */
enum class C2SOdisseiaTipo {
    /**
     * Written by ordinal, so reordering changes which variant a tag decodes to.
     */
    ESCOLHER_STARTER,
    ESCOLHER_CARTA,
    REROLL,
    DESCANSO_ACAO,
    PC_ACAO,
    ACAO,
    PEDIR_RANKING,
    CONFIRMAR_ESCOLHA
}
