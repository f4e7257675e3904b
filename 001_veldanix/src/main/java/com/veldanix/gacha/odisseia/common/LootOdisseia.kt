/*
 * Describes one loot reward: a text label, an amount kept as a string and an item icon, with
 * codecs for a single reward and for a list.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_8824
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/** Recompensa do loot da odisseia. */
data class LootOdisseia(
    val rotulo: class_2561,
    val quantidade: String,
    val icone: class_1799,
) {
    companion object {
        /**
         * The label and the icon go through their own types' codecs, while quantidade is a plain
         * string between them; the decoder reads them back in that order.
         */
        val CODEC: class_9139<class_9129, LootOdisseia> = class_9139.method_56438<class_9129, LootOdisseia>(
            { v, buf ->
                class_8824.field_48540.encode(buf, v.rotulo)
                buf.method_10814(v.quantidade)
                class_1799.field_49268.encode(buf, v.icone)
            },
            { buf ->
                LootOdisseia(
                    class_8824.field_48540.decode(buf),
                    buf.method_19772(),
                    class_1799.field_49268.decode(buf)
                )
            }
        )
        val LISTA: class_9139<class_9129, List<LootOdisseia>> = CODEC.method_56433(class_9135.method_56363())
    }
}
