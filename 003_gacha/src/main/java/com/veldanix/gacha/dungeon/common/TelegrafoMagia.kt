/*
 * Holds a position, a radius, two tick counts and an ElementoMagia value. Its codec writes and
 * reads these seven fields in one fixed order.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class TelegrafoMagia(
    val x: Double,
    val y: Double,
    val z: Double,
    val raio: Float,
    val restanteTicks: Int,
    val totalTicks: Int,
    val elemento: ElementoMagia
) {
    companion object {
        // Encoder takes the value first, then the buffer
        val CODEC: class_9139<class_9129, TelegrafoMagia> = class_9139.method_56438(
            { t: TelegrafoMagia, buf: class_9129 ->
                buf.method_52940(t.x)
                // The coordinates are written as x, y, z and come back in that order as the first
                // three constructor arguments.
                buf.method_52940(t.y)
                buf.method_52940(t.z)
                buf.method_52941(t.raio)
                // restanteTicks is written before totalTicks. The decoder fills the constructor by
                // position, so swapping these writes would silently swap the two counts.
                buf.method_10804(t.restanteTicks)
                buf.method_10804(t.totalTicks)
                // Decoding passes ElementoMagia::class.java so the element is rebuilt as that
                // type.
                buf.method_10817(t.elemento)
            },
            { buf: class_9129 ->
                TelegrafoMagia(
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readFloat(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10818(ElementoMagia::class.java)
                )
            }
        )
    }
}
