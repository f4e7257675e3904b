/*
 * Sends the rest-screen state from server to client: run state, offers, heal price, team list and
 * the roleta flag. Its codec writes and reads these five fields in one fixed order, and the
 * element types' LISTA codecs handle the lists.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Servidor → cliente: a tela de descanso está aberta. */
data class OdisseiaDescansoPayload(
    val estado: EstadoRun,
    val ofertas: List<CartaOferta>,
    val precoCura: Int,
    val equipe: List<PokemonOdisseia>,
    val roleta: Boolean,
) : S2COdisseiaPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaDescansoPayload> =
            class_9139.method_56438<class_9129, OdisseiaDescansoPayload>(
                { v, buf ->
                    EstadoRun.CODEC.encode(buf, v.estado)
                    CartaOferta.LISTA.encode(buf, v.ofertas)
                    buf.method_10804(v.precoCura)
                    // The team comes after the heal price, so the decoder must read that int
                    // before it decodes the PokemonOdisseia list.
                    PokemonOdisseia.LISTA.encode(buf, v.equipe)
                    buf.method_52964(v.roleta)
                },
                { buf ->
                    OdisseiaDescansoPayload(
                        EstadoRun.CODEC.decode(buf),
                        CartaOferta.LISTA.decode(buf),
                        buf.method_10816(),
                        PokemonOdisseia.LISTA.decode(buf),
                        buf.readBoolean(),
                    )
                },
            )
    }
}
