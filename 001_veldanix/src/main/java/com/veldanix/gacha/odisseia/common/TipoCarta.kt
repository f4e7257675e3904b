package com.veldanix.gacha.odisseia.common

/** Conteúdo da carta sorteada. */
enum class TipoCarta { ITEM, POKEMON, TM, ESSENCIA, VIDA, EFEITO, ACESSORIO }
