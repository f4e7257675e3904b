/*
 * Sends every client-to-server message of the module as one packet type. Each message class
 * implements this sealed interface, and a leading C2SOdisseiaTipo tag tells them apart. The
 * encoder in CODEC writes the tag for the concrete class and then that variant's fields. The
 * decoder reads the tag and rebuilds the matching class by reading the same fields in the same
 * order. The two sides must match, so any field added, removed or reordered in one branch must be
 * changed in the other too.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Pacote do cliente para o servidor do módulo Odisseia: um só tipo de pacote,
 * com uma tag [C2SOdisseiaTipo] na frente dizendo qual variante vem a seguir.
 */
sealed interface C2SOdisseiaPayload : class_8710 {

    /**
     * Every variant returns this same ID. The network layer sees one payload type, and the tag
     * inside CODEC tells the variants apart.
     */
    override fun method_56479(): class_8710.class_9154<out C2SOdisseiaPayload> = ID

    companion object {
        val ID: class_8710.class_9154<C2SOdisseiaPayload> =
            class_8710.class_9154(class_2960.method_60655("gacha", "odisseia_c2s"))

        /**
         * Both whens are exhaustive. A new implementation of this interface needs an encode
         * branch, and a new C2SOdisseiaTipo entry needs a decode branch.
         */
        val CODEC: class_9139<class_9129, C2SOdisseiaPayload> = class_9139.method_56438(
            { payload, buf ->
                when (payload) {
                    is EscolherStarterPayload -> {
                        buf.method_10817(C2SOdisseiaTipo.ESCOLHER_STARTER)
                        buf.method_10804(payload.indice)
                    }
                    is EscolherCartaPayload -> {
                        buf.method_10817(C2SOdisseiaTipo.ESCOLHER_CARTA)
                        buf.method_10804(payload.indice)
                    }
                    is RerollCartasPayload -> {
                        // RerollCartasPayload has no data, so only the tag is written, and the
                        // decoder returns the single object.
                        buf.method_10817(C2SOdisseiaTipo.REROLL)
                    }
                    is DescansoAcaoPayload -> {
                        buf.method_10817(C2SOdisseiaTipo.DESCANSO_ACAO)
                        buf.method_10817(payload.acao)
                        buf.method_10804(payload.indice)
                    }
                    is PcAcaoPayload -> {
                        buf.method_10817(C2SOdisseiaTipo.PC_ACAO)
                        buf.method_10817(payload.acao)
                        // i and j are read back in the order they are written, so the decoded
                        // TROCAR keeps the same first and second positions.
                        buf.method_10804(payload.i)
                        buf.method_10804(payload.j)
                    }
                    is OdisseiaAcaoPayload -> {
                        buf.method_10817(C2SOdisseiaTipo.ACAO)
                        buf.method_10817(payload.acao)
                    }
                    is PedirRankingOdisseiaPayload -> {
                        buf.method_10817(C2SOdisseiaTipo.PEDIR_RANKING)
                        buf.method_10814(payload.chave)
                    }
                    is ConfirmarEscolhaPayload -> {
                        buf.method_10817(C2SOdisseiaTipo.CONFIRMAR_ESCOLHA)
                        // The id list is written with STRINGS, and the CONFIRMAR_ESCOLHA decode
                        // branch reads it back with that same codec.
                        STRINGS.encode(buf, payload.ids)
                    }
                }
            },
            { buf ->
                when (buf.method_10818(C2SOdisseiaTipo::class.java)) {
                    C2SOdisseiaTipo.ESCOLHER_STARTER -> EscolherStarterPayload(buf.method_10816())
                    C2SOdisseiaTipo.ESCOLHER_CARTA -> EscolherCartaPayload(buf.method_10816())
                    C2SOdisseiaTipo.REROLL -> RerollCartasPayload
                    C2SOdisseiaTipo.DESCANSO_ACAO -> DescansoAcaoPayload(
                        buf.method_10818(AcaoDescanso::class.java),
                        buf.method_10816()
                    )
                    C2SOdisseiaTipo.PC_ACAO -> PcAcaoPayload(
                        buf.method_10818(AcaoPc::class.java),
                        buf.method_10816(),
                        buf.method_10816()
                    )
                    C2SOdisseiaTipo.ACAO -> OdisseiaAcaoPayload(buf.method_10818(AcaoOdisseia::class.java))
                    C2SOdisseiaTipo.PEDIR_RANKING -> PedirRankingOdisseiaPayload(buf.method_19772())
                    C2SOdisseiaTipo.CONFIRMAR_ESCOLHA -> ConfirmarEscolhaPayload(STRINGS.decode(buf))
                }
            }
        )
    }
}
