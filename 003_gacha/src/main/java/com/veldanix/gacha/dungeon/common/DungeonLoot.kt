/*
 * Pairs a loot label, a free-text quantity and an icon with a network codec that writes and reads
 * these three fields in the same order.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_8824
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Item de loot com rótulo, quantidade (texto livre) e ícone. */
data class DungeonLoot(val rotulo: class_2561, val quantidade: String, val icone: class_1799) {
    companion object {
        val CODEC: class_9139<class_9129, DungeonLoot> = class_9139.method_56438(
            { v, buf ->
                class_8824.field_48540.encode(buf, v.rotulo)
                buf.method_10814(v.quantidade)
                class_1799.field_49268.encode(buf, v.icone)
            },
            { buf ->
                DungeonLoot(
                    rotulo = class_8824.field_48540.decode(buf),
                    quantidade = buf.method_19772(),
                    icone = class_1799.field_49268.decode(buf),
                )
            },
        )
    }
}
