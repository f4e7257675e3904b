/*
 * Holds one dungeon action button, made of its action, rotulo text and destaque flag, along with
 * the codec that sends it over the network.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Botão de ação do dungeon (Sair / Ficar / Dispensar). */
data class BotaoDungeon(
    val acao: AcaoDungeon,
    val rotulo: String,
    val destaque: Boolean,
) {
    companion object {
        /**
         * Encoder and decoder must keep the same field order (acao, rotulo, destaque). The enum
         * travels by position, so reordering AcaoDungeon changes decoded values.
         */
        val CODEC: class_9139<class_9129, BotaoDungeon> = class_9139.method_56438(
            { v, buf ->
                buf.method_10817(v.acao)
                buf.method_10814(v.rotulo)
                buf.method_52964(v.destaque)
            },
            { buf -> BotaoDungeon(buf.method_10818(AcaoDungeon::class.java), buf.method_19772(), buf.readBoolean()) },
        )
    }
}
