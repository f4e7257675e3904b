// Stand-in for Cobblemon's drawProfilePokemon (PokemonGuiUtils.kt): draws a Pokemon model in a GUI; model rendering
// does nothing here.
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import com.cobblemon.mod.common.entity.PoseType
import net.minecraft.class_2960
import net.minecraft.class_4587
import org.joml.Quaternionf

fun drawProfilePokemon(
    species: class_2960,
    matrixStack: class_4587,
    rotation: Quaternionf,
    poseType: PoseType,
    state: PosableState,
    partialTicks: Float,
    scale: Float,
    applyProfileTransforms: Boolean,
    applyGuiTransforms: Boolean
) {
}
