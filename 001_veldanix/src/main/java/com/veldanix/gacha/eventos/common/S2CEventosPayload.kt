/*
 * Defines one server-to-client channel for every eventos message, with a single codec that writes
 * an S2CEventoTipo tag before each message and hands the body to that subtype's own DIRECT codec.
 * When sending, the encoder picks the tag from the payload's concrete type. When receiving, the
 * decoder reads the tag back and picks the matching DIRECT decoder, so the two when blocks must
 * stay paired tag for tag. Every subtype reports the same ID, so the whole sealed family shares
 * one channel.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Sub-pacote S2C (o servidor manda). Codec com discriminador inteiro. */
sealed interface S2CEventosPayload : class_8710 {

    /**
     * Returns the shared companion ID, not one per subtype.
     */
    val id get() = ID
    /**
     * Every implementation answers with the same ID, which lets CODEC, rather than the channel,
     * tell the subtypes apart.
     */
    override fun method_56479(): class_8710.class_9154<out S2CEventosPayload> = ID

    companion object {
        /**
         * Built from namespace gacha and path eventos_s2c, and sending and receiving must use the
         * same value.
         */
        val ID: class_8710.class_9154<S2CEventosPayload> =
            class_8710.class_9154(class_2960.method_60655("gacha", "eventos_s2c"))

        /**
         * The tag is written as an enum constant, which the networking library encodes by ordinal,
         * so reordering S2CEventoTipo changes the wire value of every tag after the moved entry.
         * The when over the sealed interface is exhaustive, so a new subtype will not compile
         * until it has an encoder branch.
         */
        val CODEC: class_9139<class_9129, S2CEventosPayload> = class_9139.method_56438(
            { payload, buf ->
                when (payload) {
                    is EventosHudPayload -> { buf.method_10817(S2CEventoTipo.HUD); EventosHudPayload.DIRECT.encode(buf, payload) }
                    is PromptRaidPayload -> { buf.method_10817(S2CEventoTipo.PROMPT_RAID); PromptRaidPayload.DIRECT.encode(buf, payload) }
                    is NametagsPayload -> { buf.method_10817(S2CEventoTipo.NAMETAGS); NametagsPayload.DIRECT.encode(buf, payload) }
                    is MundoPayload -> { buf.method_10817(S2CEventoTipo.MUNDO); MundoPayload.DIRECT.encode(buf, payload) }
                    is RaidVitoriaPayload -> { buf.method_10817(S2CEventoTipo.TELA_RAID); RaidVitoriaPayload.DIRECT.encode(buf, payload) }
                    is FactoryResumoPayload -> { buf.method_10817(S2CEventoTipo.TELA_FACTORY); FactoryResumoPayload.DIRECT.encode(buf, payload) }
                    is ClanRankingPayload -> { buf.method_10817(S2CEventoTipo.TELA_CLA); ClanRankingPayload.DIRECT.encode(buf, payload) }
                    is TrialVitoriaPayload -> { buf.method_10817(S2CEventoTipo.TELA_TRIAL); TrialVitoriaPayload.DIRECT.encode(buf, payload) }
                    is ArqueologiaPayload -> { buf.method_10817(S2CEventoTipo.ARQ); ArqueologiaPayload.DIRECT.encode(buf, payload) }
                    is FaixaEventoPayload -> { buf.method_10817(S2CEventoTipo.FAIXA); FaixaEventoPayload.DIRECT.encode(buf, payload) }
                    is ArqAchadoPayload -> { buf.method_10817(S2CEventoTipo.ARQ_ACHADO); ArqAchadoPayload.DIRECT.encode(buf, payload) }
                    is ArqFimPayload -> { buf.method_10817(S2CEventoTipo.TELA_ARQ); ArqFimPayload.DIRECT.encode(buf, payload) }
                    is AvisoEventoPayload -> { buf.method_10817(S2CEventoTipo.AVISO); AvisoEventoPayload.DIRECT.encode(buf, payload) }
                    is RankingEventoPayload -> { buf.method_10817(S2CEventoTipo.TELA_RANKING); RankingEventoPayload.DIRECT.encode(buf, payload) }
                }
            },
            { buf ->
                when (buf.method_10818(S2CEventoTipo::class.java)) {
                    // The branch order differs from the encoder, with FAIXA last here, but that
                    // has no effect because dispatch goes by tag value, not by position; a HUD tag
                    // always reaches EventosHudPayload's decoder.
                    S2CEventoTipo.HUD -> EventosHudPayload.DIRECT.decode(buf)
                    S2CEventoTipo.PROMPT_RAID -> PromptRaidPayload.DIRECT.decode(buf)
                    S2CEventoTipo.NAMETAGS -> NametagsPayload.DIRECT.decode(buf)
                    S2CEventoTipo.MUNDO -> MundoPayload.DIRECT.decode(buf)
                    S2CEventoTipo.TELA_RAID -> RaidVitoriaPayload.DIRECT.decode(buf)
                    S2CEventoTipo.TELA_FACTORY -> FactoryResumoPayload.DIRECT.decode(buf)
                    S2CEventoTipo.TELA_CLA -> ClanRankingPayload.DIRECT.decode(buf)
                    S2CEventoTipo.TELA_TRIAL -> TrialVitoriaPayload.DIRECT.decode(buf)
                    S2CEventoTipo.ARQ -> ArqueologiaPayload.DIRECT.decode(buf)
                    S2CEventoTipo.ARQ_ACHADO -> ArqAchadoPayload.DIRECT.decode(buf)
                    S2CEventoTipo.TELA_ARQ -> ArqFimPayload.DIRECT.decode(buf)
                    S2CEventoTipo.AVISO -> AvisoEventoPayload.DIRECT.decode(buf)
                    S2CEventoTipo.TELA_RANKING -> RankingEventoPayload.DIRECT.decode(buf)
                    S2CEventoTipo.FAIXA -> FaixaEventoPayload.DIRECT.decode(buf)
                }
            },
        )
    }
}
