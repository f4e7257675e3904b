/*
 * Carries a snapshot of the run's state, team and box from server to client, together with the
 * codec that writes and reads it.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Snapshot do PC da Odisseia: equipe da run e caixa. */
data class OdisseiaPcPayload(
    val estado: EstadoRun,
    val equipe: List<PokemonOdisseia>,
    val caixa: List<PokemonOdisseia>,
    val caixaMax: Int,
) : S2COdisseiaPayload {
    companion object {
        /**
         * The decoder reads the fields back in the order the encoder writes them, so a field that
         * is added or moved must change in both lambdas.
         */
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaPcPayload> = class_9139.method_56438(
            { v: OdisseiaPcPayload, buf: class_9129 ->
                EstadoRun.CODEC.encode(buf, v.estado)
                PokemonOdisseia.LISTA.encode(buf, v.equipe)
                PokemonOdisseia.LISTA.encode(buf, v.caixa)
                buf.method_10804(v.caixaMax)
            },
            { buf: class_9129 ->
                OdisseiaPcPayload(
                    EstadoRun.CODEC.decode(buf),
                    PokemonOdisseia.LISTA.decode(buf),
                    PokemonOdisseia.LISTA.decode(buf),
                    buf.method_10816(),
                )
            },
        )
    }
}
