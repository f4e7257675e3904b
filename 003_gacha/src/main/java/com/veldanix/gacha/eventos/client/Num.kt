/*
 * Client-only immutable record of texts, an integer color, a nullable icon and a flag, compared by
 * all six fields.
 */
package com.veldanix.gacha.eventos.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960

@Environment(EnvType.CLIENT)
data class Num(
    val rotulo: String,
    val valor: String,
    val cor: Int,
    val sub: String,
    val icone: class_2960?,
    val apaga: Boolean
)
