package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Um indicador curto na faixa informativa.
 *
 * @param icone índice do ícone.
 * @param texto rótulo curto exibido.
 * @param cor cor do chip.
 */
data class ChipFaixa(
    val icone: Int,
    val texto: String,
    val cor: Int,
) {
    companion object {
        /**
         * Codec de rede: ícone como varint, texto como string e cor como int.
         */
        val CODEC: class_9139<class_9129, ChipFaixa> = class_9139.method_56438(
            { v, b ->
                b.method_10804(v.icone)
                // Fields are read back in the order they are written. Reordering either side
                // breaks decoding. cor is a fixed four-byte int, unlike the varint icone.
                b.method_10814(v.texto)
                b.method_53002(v.cor)
            },
            { b -> ChipFaixa(b.method_10816(), b.method_19772(), b.readInt()) },
        )
    }
}
