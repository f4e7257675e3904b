/*
 * Tags an entity id with a PapelTropa role, and the codec writes the id as a VarInt and then the
 * role.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class EtiquetaTropa(val entityId: Int, val papel: PapelTropa) {
    companion object {
        val CODEC: class_9139<class_9129, EtiquetaTropa> = class_9139.method_56438(
            { v: EtiquetaTropa, buf: class_9129 ->
                buf.method_10804(v.entityId)
                // The role is sent by its enum ordinal, so reordering PapelTropa's constants
                // changes what gets decoded.
                buf.method_10817(v.papel)
            },
            { buf: class_9129 ->
                EtiquetaTropa(buf.method_10816(), buf.method_10818(PapelTropa::class.java))
            }
        )
    }
}
