// Stand-in for Cobblemon's drawProfile (api/gui): draws a Pokemon model's profile; model rendering does nothing here.
package com.cobblemon.mod.common.api.gui

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import net.minecraft.class_2960
import net.minecraft.class_4587

fun drawProfile(species: class_2960, matrices: class_4587, state: PosableState, partialTicks: Float, scale: Float) {
}
