/*
 * Serializes every server-to-client minigame packet under one shared payload id. Before each
 * subtype's body it writes an enum tag, so the receiver knows which decoder to run. encode matches
 * the concrete subtype, writes its S2COdisseiaTipo constant, then hands the buffer to that
 * subtype's DIRECT_CODEC. decode reads the constant first and sends the rest of the buffer to the
 * matching DIRECT_CODEC. Each subtype's encode branch and decode branch must use the same
 * constant, or the body is read with the wrong codec.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Pacote S2C unificado do minigame, servidor → cliente. Todos os subtipos compartilham
 * um único id; [CODEC] roteia para o codec direto do subtipo via enum tag.
 */
sealed interface S2COdisseiaPayload : class_8710 {
    /**
     * Every subtype returns the same ID, so one registration paired with CODEC covers the whole
     * family.
     */
    override fun method_56479(): class_8710.class_9154<out S2COdisseiaPayload> = ID

    companion object {
        val ID: class_8710.class_9154<S2COdisseiaPayload> =
            class_8710.class_9154(class_2960.method_60655("gacha", "odisseia_s2c"))

        /**
         * Built from the private encode and decode below, so the tag handling lives in one place
         * rather than in each subtype's codec.
         */
        val CODEC: class_9139<class_9129, S2COdisseiaPayload> =
            class_9139.method_56438(::encode, ::decode)

        /**
         * Adding a subtype needs three matching changes: a branch here, a new S2COdisseiaTipo
         * constant and a branch in decode.
         */
        private fun encode(payload: S2COdisseiaPayload, buf: class_9129) {
            when (payload) {
                is OdisseiaInicioPayload -> {
                    // The tag goes in before the body because decode reads it first to pick the
                    // codec.
                    buf.method_10817(S2COdisseiaTipo.INICIO)
                    OdisseiaInicioPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaCartasPayload -> {
                    buf.method_10817(S2COdisseiaTipo.CARTAS)
                    OdisseiaCartasPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaResultadoPayload -> {
                    buf.method_10817(S2COdisseiaTipo.RESULTADO)
                    OdisseiaResultadoPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaDescansoPayload -> {
                    buf.method_10817(S2COdisseiaTipo.DESCANSO)
                    OdisseiaDescansoPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaPcPayload -> {
                    buf.method_10817(S2COdisseiaTipo.PC)
                    OdisseiaPcPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaFimPayload -> {
                    buf.method_10817(S2COdisseiaTipo.FIM)
                    OdisseiaFimPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaSyncPayload -> {
                    buf.method_10817(S2COdisseiaTipo.SYNC)
                    OdisseiaSyncPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaPromptPayload -> {
                    buf.method_10817(S2COdisseiaTipo.PROMPT)
                    OdisseiaPromptPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaRankingPayload -> {
                    buf.method_10817(S2COdisseiaTipo.RANKING)
                    OdisseiaRankingPayload.DIRECT_CODEC.encode(buf, payload)
                }
                is OdisseiaEscolhaPayload -> {
                    buf.method_10817(S2COdisseiaTipo.ESCOLHA)
                    OdisseiaEscolhaPayload.DIRECT_CODEC.encode(buf, payload)
                }
            }
        }

        private fun decode(buf: class_9129): S2COdisseiaPayload {
            // This when is an expression over an enum, so it must cover every constant; a new
            // constant without a branch here will not compile.
            return when (buf.method_10818(S2COdisseiaTipo::class.java)) {
                S2COdisseiaTipo.INICIO -> OdisseiaInicioPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.CARTAS -> OdisseiaCartasPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.RESULTADO -> OdisseiaResultadoPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.DESCANSO -> OdisseiaDescansoPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.PC -> OdisseiaPcPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.FIM -> OdisseiaFimPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.SYNC -> OdisseiaSyncPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.PROMPT -> OdisseiaPromptPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.RANKING -> OdisseiaRankingPayload.DIRECT_CODEC.decode(buf)
                S2COdisseiaTipo.ESCOLHA -> OdisseiaEscolhaPayload.DIRECT_CODEC.decode(buf)
            }
        }
    }
}
