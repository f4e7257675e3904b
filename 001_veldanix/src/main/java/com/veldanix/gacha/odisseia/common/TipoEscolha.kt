package com.veldanix.gacha.odisseia.common

/** Tipo de escolha: TM, held item ou mega. */
enum class TipoEscolha { TM, HELD, MEGA }
