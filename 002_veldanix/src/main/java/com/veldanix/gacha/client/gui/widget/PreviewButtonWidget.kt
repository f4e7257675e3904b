/*
 * Draws a client-side preview button from its own pair of images, picked by the active flag, then
 * a hover wash and a centred label. Unlike the other buttons it takes its y position as a Double.
 */
package com.veldanix.gacha.client.gui.widget

import com.veldanix.gacha.common.GachaInfo

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_4185

/**
 * The Double y is converted with toInt, which truncates toward zero: 10.7 becomes 10 and -0.5
 * becomes 0.
 */
@Environment(EnvType.CLIENT)
class PreviewButtonWidget(
    x: Int,
    y: Double,
    width: Int,
    height: Int,
    text: class_2561,
    private val textRenderer: class_327,
    onPress: class_4185.class_4241,
) : class_4185(x, y.toInt(), width, height, text, onPress, class_4185.field_40754) {
    private val colorText = -0x1
    /**
     * Grey 0xFFA0A0A0 for inactive labels; it overrides any colour in the label's style.
     */
    private val colorTextInactive = -0x5F5F60

    protected override fun method_48579(
        context: class_332,
        mouseX: Int,
        mouseY: Int,
        delta: Float,
    ) {
        val texture = if (field_22763) BUTTON_ACTIVE_TEXTURE else BUTTON_INACTIVE_TEXTURE
        val textColor =
            if (field_22763) method_25369().method_10866().method_10973()?.method_27716() ?: colorText else colorTextInactive

        context.method_25290(
            texture,
            method_46426(), method_46427(),
            0f, 0f,
            field_22758, field_22759,
            field_22758, field_22759,
        )

        // Translucent white overlay while hovered
        if (method_49606() && field_22763) {
            context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0x22FFFFFF)
        }

        // Centre x is x + width / 2 with integer division, so a width of 41 puts the midpoint 20
        // pixels in.
        context.method_27534(textRenderer, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, textColor)
    }

    companion object {
        private val BUTTON_INACTIVE_TEXTURE = GachaInfo.id("textures/gui/gacha/preview/botao.png")
        private val BUTTON_ACTIVE_TEXTURE = GachaInfo.id("textures/gui/gacha/preview/botao-1.png")
    }
}
