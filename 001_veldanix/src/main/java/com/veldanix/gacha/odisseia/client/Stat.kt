package com.veldanix.gacha.odisseia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class Stat(val rot: String, val valor: String, val cor: Int, val tipo: Int)
