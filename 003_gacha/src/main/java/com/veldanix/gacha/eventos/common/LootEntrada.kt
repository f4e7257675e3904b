/*
 * Keeps one loot row together with a codec that writes it to, and reads it from, a network buffer.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_8824
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Uma linha de loot: rótulo, quantidade e ícone. */
data class LootEntrada(val rotulo: class_2561, val quantidade: String, val icone: class_1799) {
    companion object {
        /**
         * Writes the label, quantity string and icon in that order, and reads them back in the
         * same order; both lambdas must change together.
         */
        val CODEC: class_9139<class_9129, LootEntrada> = class_9139.method_56438(
            { v, b -> class_8824.field_48540.encode(b, v.rotulo); b.method_10814(v.quantidade); class_1799.field_49268.encode(b, v.icone) },
            { b -> LootEntrada(class_8824.field_48540.decode(b), b.method_19772(), class_1799.field_49268.decode(b)) }
        )
    }
}
