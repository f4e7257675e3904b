/*
 * Fits a fixed-size canvas onto the screen. It scales down to fit but never up, and centers the
 * result. compute must run before the other methods, for example on resize; until then the
 * transform is the identity. begin and end wrap drawing, localX and localY map the mouse back into
 * canvas space, and scissor converts a canvas rectangle to screen pixels.
 */
package com.veldanix.gacha.client.gui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
class CanvasTransform(
    private val canvasW: Int,
    private val canvasH: Int
) {
    var scale: Double = 1.0
        private set
    var offX: Double = 0.0
        private set
    var offY: Double = 0.0
        private set

    fun compute(screenW: Int, screenH: Int) {
        // Example: a 400x300 canvas on a 200x300 screen gives a scale of 0.5, offX 0 and offY 75.
        // On an 800x600 screen the scale is capped at 1, giving offX 200 and offY 150.
        scale = minOf(screenW.toDouble() / canvasW, screenH.toDouble() / canvasH, 1.0)
        offX = (screenW - canvasW * scale) / 2.0
        offY = (screenH - canvasH * scale) / 2.0
    }

    /**
     * This is the inverse of begin. With offX 0 and scale 0.5, a mouse at 100 maps to 200.
     */
    fun localX(mouseX: Double): Double = (mouseX - offX) / scale
    fun localY(mouseY: Double): Double = (mouseY - offY) / scale

    /**
     * Translating and then scaling maps a canvas point p to off + p*scale. Each begin must be
     * paired with an end.
     */
    fun begin(ctx: class_332) {
        ctx.method_51448().method_22903()
        ctx.method_51448().method_22904(offX, offY, 0.0)
        ctx.method_51448().method_22905(scale.toFloat(), scale.toFloat(), 1f)
    }

    fun end(ctx: class_332) {
        ctx.method_51448().method_22909()
    }

    fun scissor(ctx: class_332, x1: Int, y1: Int, x2: Int, y2: Int) {
        // Flooring the start and taking the ceiling of the end keeps partly covered pixels inside
        // the clip.
        ctx.method_44379(
            Math.floor(offX + x1 * scale).toInt(),
            Math.floor(offY + y1 * scale).toInt(),
            Math.ceil(offX + x2 * scale).toInt(),
            Math.ceil(offY + y2 * scale).toInt()
        )
    }
}
