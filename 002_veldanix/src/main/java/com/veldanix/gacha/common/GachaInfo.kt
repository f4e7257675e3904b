/*
 * Holds the mod id and pairs it with a path into a class_2960.
 */
package com.veldanix.gacha.common

import net.minecraft.class_2960

object GachaInfo {

    const val MOD_ID = "gacha"

    fun id(path: String): class_2960 = class_2960.method_60655(MOD_ID, path)

}
