/*
 * Carries one list prompt for an editor action, with a title, a subtitle and options, and
 * serializes those fields in declaration order.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class SyncListaPayload(
    val acao: AcaoEditor,
    val titulo: String,
    val subtitulo: String,
    val opcoes: List<OpcaoLista>
) : S2CLojasPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, SyncListaPayload> = class_9139.method_56438(
            { v, buf ->
                buf.method_10817(v.acao)
                // Both strings are read back by position, so swapping these two writes would
                // silently swap titulo and subtitulo on the receiving side.
                buf.method_10814(v.titulo)
                buf.method_10814(v.subtitulo)
                OpcaoLista.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.opcoes)
            },
            { buf ->
                SyncListaPayload(
                    buf.method_10818(AcaoEditor::class.java),
                    buf.method_19772(),
                    buf.method_19772(),
                    OpcaoLista.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                )
            }
        )
    }
}
