/*
 * Client request to apply one editor action with an integer argument.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class AcaoEditorPayload(val acao: AcaoEditor, val valor: Int) : C2SLojasPayload {
    override fun method_56479() = C2SLojasPayload.ID
    companion object {
        /**
         * The action enum is written first and valor second, and the decoder reads them in that
         * same order, so both lambdas must change together.
         */
        val DIRECT_CODEC = class_9139.method_56438<class_9129, AcaoEditorPayload>(
            { v, b -> b.method_10817(v.acao); b.method_53002(v.valor) },
            { b -> AcaoEditorPayload(b.method_10818(AcaoEditor::class.java), b.readInt()) }
        )
    }
}
