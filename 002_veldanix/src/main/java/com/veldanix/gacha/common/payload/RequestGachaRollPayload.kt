/*
 * Holds a gacha id and a roll amount as a C2SGachaPayload, with a companion CODEC that turns it
 * into encoded fields and back.
 */
package com.veldanix.gacha.common.payload

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class RequestGachaRollPayload(
    val gachaId: String,
    val amount: Int
) : C2SGachaPayload {

    /**
     * Returns the ID declared on C2SGachaPayload rather than one defined in this class.
     */
    override fun method_56479(): class_8710.class_9154<out C2SGachaPayload> = C2SGachaPayload.ID

    companion object {
        /**
         * Fields are encoded and decoded in this order, gachaId then amount, and the decoded
         * values go to the constructor in that same order.
         */
        val CODEC: class_9139<class_9129, RequestGachaRollPayload> = class_9139.method_56435(
            class_9135.field_48554, RequestGachaRollPayload::gachaId,
            class_9135.field_48550, RequestGachaRollPayload::amount,
            ::RequestGachaRollPayload
        )
    }
}
