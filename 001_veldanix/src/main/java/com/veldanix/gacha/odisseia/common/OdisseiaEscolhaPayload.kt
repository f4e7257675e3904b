/*
 * Sends the event choice screen from server to client with its choice type, run state,
 * preformatted header, a quantity, filters and options. The codec writes the tipo enum first and
 * then the other fields in declaration order, and the decoder reads them back in exactly that
 * sequence.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Servidor → cliente: a tela de escolha (evento) está aberta.
 * O cabeçalho ([cabecalho]) vem já formatado em texto.
 */
data class OdisseiaEscolhaPayload(
    val tipo: TipoEscolha,
    val estado: EstadoRun,
    val cabecalho: String,
    val quantidade: Int,
    val filtros: List<FiltroEscolha>,
    val opcoes: List<OpcaoEscolha>,
) : S2COdisseiaPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaEscolhaPayload> =
            class_9139.method_56438<class_9129, OdisseiaEscolhaPayload>(
                { v, buf ->
                    buf.method_10817(v.tipo)
                    EstadoRun.CODEC.encode(buf, v.estado)
                    buf.method_10814(v.cabecalho)
                    buf.method_10804(v.quantidade)
                    FiltroEscolha.LISTA.encode(buf, v.filtros)
                    OpcaoEscolha.LISTA.encode(buf, v.opcoes)
                },
                { buf ->
                    OdisseiaEscolhaPayload(
                        buf.method_10818(TipoEscolha::class.java),
                        EstadoRun.CODEC.decode(buf),
                        buf.method_19772(),
                        buf.method_10816(),
                        FiltroEscolha.LISTA.decode(buf),
                        OpcaoEscolha.LISTA.decode(buf),
                    )
                },
            )
    }
}
