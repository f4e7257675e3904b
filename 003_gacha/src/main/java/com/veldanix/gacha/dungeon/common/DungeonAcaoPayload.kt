/*
 * Carries the single AcaoDungeon the player picked.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Cliente → servidor: jogador clicou numa ação no dungeon.
 */
data class DungeonAcaoPayload(val acao: AcaoDungeon) : C2SDungeonPayload {
    companion object {
        /**
         * Writes only the action, with no tag. C2SDungeonPayload.CODEC adds the ACAO tag around
         * it.
         */
        val DIRECT_CODEC: class_9139<class_9129, DungeonAcaoPayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10817(p.acao) },
                { buf -> DungeonAcaoPayload(buf.method_10818(AcaoDungeon::class.java)) },
            )
    }
}
