package com.veldanix.gacha.passe.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class OpenPasseScreenPayload(val data: SyncPasseDataPayload) : S2CPassePayload {
    companion object {
        /**
         * This reuses SyncPasseDataPayload's body codec unchanged, so both encode the same bytes
         * for the same data.
         */
        val DIRECT_CODEC: class_9139<class_9129, OpenPasseScreenPayload> = class_9139.method_56438(
            { v, buf -> SyncPasseDataPayload.DIRECT_CODEC.encode(buf, v.data) },
            { buf -> OpenPasseScreenPayload(SyncPasseDataPayload.DIRECT_CODEC.decode(buf)) }
        )
    }
}
