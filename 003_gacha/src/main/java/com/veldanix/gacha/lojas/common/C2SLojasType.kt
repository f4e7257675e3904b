package com.veldanix.gacha.lojas.common

/** Tipos de payload Cliente → Servidor */
enum class C2SLojasType {
    SYNC, ABRIR_CATEGORIA, COMPRAR,
    ABRIR_POKEMON, VOLTAR_PARTY,
    AJUSTAR_STAT, ACAO_EDITOR,
    ESCOLHER, FECHAR_LISTA
}
