package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Uma linha do pódio: nome e dano causado.
 * [souEu] marca a linha do próprio jogador no cliente.
 */
data class DungeonPodio(
    val nome: String,
    val dano: Long,
    val souEu: Boolean,
) {
    companion object {
        /**
         * The fields are written as nome, dano, souEu and read in that order. A new field must be
         * added at the same position on both sides.
         */
        val CODEC: class_9139<class_9129, DungeonPodio> = class_9139.method_56438(
            { v, buf ->
                buf.method_10814(v.nome)
                buf.method_52974(v.dano)
                buf.method_52964(v.souEu)
            },
            { buf -> DungeonPodio(buf.method_19772(), buf.readLong(), buf.readBoolean()) },
        )
    }
}
