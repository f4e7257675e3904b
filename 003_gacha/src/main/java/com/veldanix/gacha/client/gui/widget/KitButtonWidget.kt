/*
 * Renders a button as a card through SacrificioUi instead of the default look. While field_22763
 * is set, the frame and label use the accent color; otherwise they use dimmer colors.
 */
package com.veldanix.gacha.client.gui.widget

import com.veldanix.gacha.client.gui.sacrificio.SacrificioUi

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_4185

/** Botão desenhado como cartão, com a cor de destaque enquanto estiver ativo. */
@Environment(EnvType.CLIENT)
class KitButtonWidget(
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    text: class_2561,
    private val textRenderer: class_327,
    private val accent: Int,
    onPress: class_4185.class_4241,
) : class_4185(x, y, width, height, text, onPress, class_4185.field_40754) {

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val color = if (field_22763) accent else SacrificioUi.TXT_DIM
        // The highlight flag requires both method_49606() and field_22763, so an inactive button
        // never highlights, even under the cursor.
        SacrificioUi.drawCard(context, method_46426(), method_46427(), field_22758, field_22759, method_49606() && field_22763, color)
        // The label y assumes 8-pixel-tall text. For a button 20 high, (20 - 8) / 2 + 1 places the
        // text 7 pixels below the top.
        SacrificioUi.drawTextoCentrado(
            context,
            textRenderer,
            method_25369().string,
            method_46426() + field_22758 / 2,
            method_46427() + (field_22759 - 8) / 2 + 1,
            if (field_22763) color else SacrificioUi.c(0x60, 0x64, 0x70),
        )
    }
}
