/*
 * Holds the run's opening data: offered starters, a ticket string and a time in seconds.
 * DIRECT_CODEC writes the starter list, the ticket and the seconds in that order, and its reader
 * must take them back in exactly that order.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** S2C — início da run: starters oferecidos, ticket e tempo em segundos. */
data class OdisseiaInicioPayload(
    val starters: List<PokemonOdisseia>,
    val ticket: String,
    val segundos: Int,
) : S2COdisseiaPayload {

    companion object {
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaInicioPayload> = class_9139.method_56438<class_9129, OdisseiaInicioPayload>(
            { v, buf ->
                PokemonOdisseia.LISTA.encode(buf, v.starters)
                buf.method_10814(v.ticket)
                buf.method_10804(v.segundos)
            },
            { buf ->
                OdisseiaInicioPayload(
                    PokemonOdisseia.LISTA.decode(buf),
                    buf.method_19772(),
                    buf.method_10816(),
                )
            }
        )
    }
}
