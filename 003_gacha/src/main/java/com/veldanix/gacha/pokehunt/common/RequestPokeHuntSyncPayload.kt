/*
 * Singleton client-to-server payload with no fields, under the gacha:pokehunt_c2s id. Because it
 * is a data object, its codec is built from this one instance.
 */
package com.veldanix.gacha.pokehunt.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

data object RequestPokeHuntSyncPayload : class_8710 {
    val ID = class_8710.class_9154<RequestPokeHuntSyncPayload>(class_2960.method_60655("gacha", "pokehunt_c2s"))
    val CODEC: class_9139<class_9129, RequestPokeHuntSyncPayload> =
        class_9139.method_56431(this)

    override fun method_56479() = ID
}
