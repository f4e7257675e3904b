/*
 * Client request to shift one stat by delta, with the isIv flag sent alongside it.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class AjustarStatPayload(val isIv: Boolean, val stat: Int, val delta: Int) : C2SLojasPayload {
    override fun method_56479() = C2SLojasPayload.ID
    companion object {
        /**
         * The boolean is written first, then stat, then delta, and the decoder reads them back in
         * that exact sequence.
         */
        val DIRECT_CODEC = class_9139.method_56438<class_9129, AjustarStatPayload>(
            { v, b -> b.method_52964(v.isIv); b.method_53002(v.stat); b.method_53002(v.delta) },
            { b -> AjustarStatPayload(b.readBoolean(), b.readInt(), b.readInt()) }
        )
    }
}
