/*
 * Declares three marker kinds, ordered ALVO, OBJETIVO and PERIGO; ordinals follow this order.
 */
package com.veldanix.gacha.eventos.common

enum class TipoMarcador { ALVO, OBJETIVO, PERIGO }
