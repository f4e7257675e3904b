/*
 * Carries a chosen option as a C2SLojasPayload: an AcaoEditor value plus the picked index.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class EscolherOpcaoPayload(val acao: AcaoEditor, val idx: Int) : C2SLojasPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, EscolherOpcaoPayload> = class_9139.method_56438(
            { v: EscolherOpcaoPayload, buf: class_9129 ->
                buf.method_10817(v.acao)
                buf.method_53002(v.idx)
            },
            { buf: class_9129 -> EscolherOpcaoPayload(buf.method_10818(AcaoEditor::class.java), buf.readInt()) }
        )
    }
}
