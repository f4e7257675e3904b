/*
 * Carries three kinds of server-to-client passe message over one channel, gacha:passe_s2c. On
 * write, the codec puts an S2CPasseType tag first and then the body from the matching subtype's
 * DIRECT_CODEC; on read, it takes the tag and runs that subtype's decoder, so both sides must keep
 * tag and body in this order.
 */
package com.veldanix.gacha.passe.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

sealed interface S2CPassePayload : class_8710 {

    /**
     * Every subtype reports this one shared ID, so the registry sends all of them through CODEC.
     */
    override fun method_56479(): class_8710.class_9154<out S2CPassePayload> = ID

    companion object {
        val ID: class_8710.class_9154<S2CPassePayload> =
            class_8710.class_9154(
                class_2960.method_60655("gacha", "passe_s2c")
            )

        val CODEC: class_9139<class_9129, S2CPassePayload> =
            class_9139.method_56438<class_9129, S2CPassePayload>(
                { payload: S2CPassePayload, buf: class_9129 ->
                    when (payload) {
                        is OpenPasseScreenPayload -> {
                            // Writing the tag before the body lets the reader choose the decoder
                            // before it touches any body bytes.
                            buf.method_10817(S2CPasseType.OPEN_SCREEN)
                            OpenPasseScreenPayload.DIRECT_CODEC.encode(buf, payload)
                        }
                        is SyncPasseDataPayload -> {
                            buf.method_10817(S2CPasseType.SYNC_DATA)
                            SyncPasseDataPayload.DIRECT_CODEC.encode(buf, payload)
                        }
                        is PasseActionResultPayload -> {
                            buf.method_10817(S2CPasseType.ACTION_RESULT)
                            PasseActionResultPayload.DIRECT_CODEC.encode(buf, payload)
                        }
                    }
                },
                { buf: class_9129 ->
                    when (buf.method_10818(S2CPasseType::class.java)) {
                        S2CPasseType.OPEN_SCREEN ->
                            OpenPasseScreenPayload.DIRECT_CODEC.decode(buf)
                        S2CPasseType.SYNC_DATA ->
                            SyncPasseDataPayload.DIRECT_CODEC.decode(buf)
                        S2CPasseType.ACTION_RESULT ->
                            PasseActionResultPayload.DIRECT_CODEC.decode(buf)
                    }
                }
            )
    }
}
