/*
 * Carries a find's coordinates, item icon, text label, rarity and suspect flag. DIRECT builds its
 * codec from an encoder lambda and a decoder lambda, which must handle the fields in the same
 * order.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_8824
import net.minecraft.class_9129
import net.minecraft.class_9139

data class ArqAchadoPayload(
    val x: Double, val y: Double, val z: Double,
    val icone: class_1799,
    val rotulo: class_2561,
    val raridade: RaridadeArq,
    val suspeito: Boolean
) : S2CEventosPayload {

    companion object {
        val DIRECT: class_9139<class_9129, ArqAchadoPayload> = class_9139.method_56438(
            { v, buf ->
                buf.method_52940(v.x); buf.method_52940(v.y); buf.method_52940(v.z)
                class_1799.field_49268.encode(buf, v.icone)
                class_8824.field_48540.encode(buf, v.rotulo)
                buf.method_10817(v.raridade)
                buf.method_52964(v.suspeito)
            },
            { buf ->
                val x = buf.readDouble(); val y = buf.readDouble(); val z = buf.readDouble()
                val icone = class_1799.field_49268.decode(buf)
                val rotulo = class_8824.field_48540.decode(buf)
                val raridade = buf.method_10818(RaridadeArq::class.java)
                ArqAchadoPayload(x, y, z, icone, rotulo, raridade, buf.readBoolean())
            }
        )
    }
}
