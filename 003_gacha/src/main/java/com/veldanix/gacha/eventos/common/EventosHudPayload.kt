/*
 * Carries HUD state: whether to show the top bar, plus two long balances, money and gold.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class EventosHudPayload(
    val mostrarTopBar: Boolean,
    val money: Long,
    val gold: Long,
) : S2CEventosPayload {

    companion object {
        /**
         * The write order is boolean, long, long, and the decoder's positional constructor call
         * reads them back in that order, so swapping money and gold on one side only would
         * silently cross the values.
         */
        val DIRECT: class_9139<class_9129, EventosHudPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_52964(value.mostrarTopBar)
                buf.method_52974(value.money)
                buf.method_52974(value.gold)
            },
            { buf ->
                EventosHudPayload(
                    buf.readBoolean(),
                    buf.readLong(),
                    buf.readLong(),
                )
            },
        )
    }
}
