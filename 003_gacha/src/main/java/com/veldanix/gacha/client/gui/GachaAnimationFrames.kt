/*
 * Lazily builds, on first access, the texture identifiers for two frame-by-frame animations, using
 * frame numbers zero-padded to five digits.
 */
package com.veldanix.gacha.client.gui

import com.veldanix.gacha.common.GachaInfo
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960

@Environment(EnvType.CLIENT)
object GachaAnimationFrames {
    /**
     * This list holds 301 frames, indices 0 to 300. For example, i = 7 becomes "00007".
     */
    val openingFrames: List<class_2960> by lazy {
        (0..300).map { i ->
            GachaInfo.id("textures/gui/gacha/opening/estrela_principal_${i.toString().padStart(5, '0')}.png")
        }
    }
    /**
     * This list holds 66 frames. List index 0 is file number 00235.
     */
    val previewBackgroundFrames: List<class_2960> by lazy {
        (235..300).map { i ->
            GachaInfo.id("textures/gui/gacha/corzinhalegal/composicao_1_${i.toString().padStart(5, '0')}.png")
        }
    }
}
