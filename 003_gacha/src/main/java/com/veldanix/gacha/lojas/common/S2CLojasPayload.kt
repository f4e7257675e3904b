/*
 * Defines one server-to-client channel for the shop messages. Each message type implements
 * S2CLojasPayload, and CODEC serializes any of them by first writing an S2CLojasType tag and then
 * the body from the matching DIRECT_CODEC. Decoding reads the tag back and picks the same body
 * codec, so both sides rely on each tag staying paired with its body.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

sealed interface S2CLojasPayload : class_8710 {
    /**
     * All subtypes return the same ID, so they share one registered channel, and only the leading
     * tag tells them apart.
     */
    override fun method_56479(): class_8710.class_9154<out S2CLojasPayload> = ID

    companion object {
        val ID: class_8710.class_9154<S2CLojasPayload> =
            class_8710.class_9154<S2CLojasPayload>(class_2960.method_60655("gacha", "lojas_s2c"))

        // Every payload is written as its S2CLojasType tag followed by the body of the matching codec.
        val CODEC: class_9139<class_9129, S2CLojasPayload> = class_9139.method_56438(
            { payload, buf ->
                when (payload) {
                    is OpenLojaPayload -> {
                        // Open payloads reuse the sync body codec on their wrapped data. An
                        // OPEN_LOJA and a SYNC_LOJA carrying the same data therefore differ on the
                        // wire only by this tag.
                        buf.method_10817(S2CLojasType.OPEN_LOJA)
                        SyncLojaPayload.DIRECT_CODEC.encode(buf, payload.data)
                    }
                    is SyncLojaPayload -> {
                        buf.method_10817(S2CLojasType.SYNC_LOJA)
                        SyncLojaPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                    is OpenBuilderPayload -> {
                        buf.method_10817(S2CLojasType.OPEN_BUILDER)
                        SyncBuilderPayload.DIRECT_CODEC.encode(buf, payload.data)
                    }
                    is SyncBuilderPayload -> {
                        buf.method_10817(S2CLojasType.SYNC_BUILDER)
                        SyncBuilderPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                    is SyncListaPayload -> {
                        buf.method_10817(S2CLojasType.SYNC_LISTA)
                        SyncListaPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                    is LojasActionResultPayload -> {
                        buf.method_10817(S2CLojasType.ACTION_RESULT)
                        LojasActionResultPayload.DIRECT_CODEC.encode(buf, payload)
                    }
                }
            },
            { buf ->
                when (buf.method_10818(S2CLojasType::class.java)) {
                    // This when is an expression over the enum, so adding an S2CLojasType constant
                    // needs a branch here. Any new payload subtype also needs a matching branch in
                    // the encoder above.
                    S2CLojasType.OPEN_LOJA -> OpenLojaPayload(SyncLojaPayload.DIRECT_CODEC.decode(buf))
                    S2CLojasType.SYNC_LOJA -> SyncLojaPayload.DIRECT_CODEC.decode(buf)
                    S2CLojasType.OPEN_BUILDER -> OpenBuilderPayload(SyncBuilderPayload.DIRECT_CODEC.decode(buf))
                    S2CLojasType.SYNC_BUILDER -> SyncBuilderPayload.DIRECT_CODEC.decode(buf)
                    S2CLojasType.SYNC_LISTA -> SyncListaPayload.DIRECT_CODEC.decode(buf)
                    S2CLojasType.ACTION_RESULT -> LojasActionResultPayload.DIRECT_CODEC.decode(buf)
                }
            }
        )
    }
}
