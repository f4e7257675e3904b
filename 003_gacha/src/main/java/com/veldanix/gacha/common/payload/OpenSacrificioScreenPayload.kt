/*
 * Sends the client the state for the sacrifice screen: credits, pity progress, cost and a list of
 * eligible entries as strings. The codec writes the four integers and then the list, and reads
 * them back in that same order.
 */
package com.veldanix.gacha.common.payload

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class OpenSacrificioScreenPayload(
    val creditos: Int,
    val pity: Int,
    val pityMax: Int,
    val custo: Int,
    val elegiveis: List<String>
) : S2CGachaPayload {

    companion object {
        val CODEC: class_9139<class_9129, OpenSacrificioScreenPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_10804(value.creditos)
                buf.method_10804(value.pity)
                buf.method_10804(value.pityMax)
                buf.method_10804(value.custo)
                // The string list is written last, so it is decoded only after all four integers.
                class_9135.field_48554.method_56433(class_9135.method_56363()).encode(buf, value.elegiveis)
            },
            { buf ->
                OpenSacrificioScreenPayload(
                    creditos = buf.method_10816(),
                    pity = buf.method_10816(),
                    pityMax = buf.method_10816(),
                    custo = buf.method_10816(),
                    elegiveis = class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf)
                )
            }
        )
    }

    /**
     * Uses the same shared ID as the other payloads under S2CGachaPayload.
     */
    override fun method_56479(): class_8710.class_9154<out S2CGachaPayload> = S2CGachaPayload.ID
}
