package com.veldanix.gacha.lojas.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Opção de uma lista exibida na GUI de uma loja.
 *
 * @property idx posição da opção na lista.
 * @property nome nome exibido da opção.
 * @property subtitulo descrição curta.
 * @property icon ícone exibido.
 * @property custo preço da opção.
 * @property atual true se a opção é a atual.
 * @property disponivel true se a opção pode ser escolhida.
 * @property motivo texto explicando por que a opção não está disponível.
 */
data class OpcaoLista(
    val idx: Int,
    val nome: String,
    val subtitulo: String,
    val icon: class_1799,
    val custo: Long,
    val atual: Boolean,
    val disponivel: Boolean,
    val motivo: String,
) {
    companion object {
        /**
         * The encoder and decoder below must keep the same field order; the buffer carries no
         * field names, so any mismatch misreads every later field.
         */
        val CODEC: class_9139<class_9129, OpcaoLista> =
            class_9139.method_56438(
                { v, buf ->
                    buf.method_53002(v.idx)
                    buf.method_10814(v.nome)
                    buf.method_10814(v.subtitulo)
                    class_1799.field_49268.encode(buf, v.icon)
                    buf.method_52974(v.custo)
                    buf.method_52964(v.atual)
                    buf.method_52964(v.disponivel)
                    // motivo is written even for available options, so the decoder always expects
                    // it.
                    buf.method_10814(v.motivo)
                },
                { buf ->
                    val idx = buf.readInt()
                    val nome = buf.method_19772()
                    val subtitulo = buf.method_19772()
                    val icon = class_1799.field_49268.decode(buf)
                    val custo = buf.readLong()
                    val atual = buf.readBoolean()
                    val disponivel = buf.readBoolean()
                    val motivo = buf.method_19772()
                    OpcaoLista(idx, nome, subtitulo, icon, custo, atual, disponivel, motivo)
                },
            )
    }
}
