/*
 * Carries the builder screen's token count, party list and optional open editor, and serializes
 * them in that fixed order.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class SyncBuilderPayload(
    val tokens: Long,
    val party: List<PartyEntry>,
    val aberto: EditorState?
) : S2CLojasPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, SyncBuilderPayload> = class_9139.method_56438(
            { v, buf ->
                buf.method_52974(v.tokens)
                PartyEntry.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.party)
                // A presence flag comes before the editor body. When aberto is null only false is
                // written, so the decoder must check this flag before it reads an EditorState.
                buf.method_52964(v.aberto != null)
                v.aberto?.let { EditorState.CODEC.encode(buf, it) }
            },
            { buf ->
                val tokens = buf.readLong()
                val party = PartyEntry.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                SyncBuilderPayload(
                    tokens, party,
                    if (buf.readBoolean()) EditorState.CODEC.decode(buf) else null
                )
            }
        )
    }
}
