package com.veldanix.gacha.passe.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Representa uma recompensa de nível do passe.
 *
 * @param id          identificador da recompensa
 * @param level       nível da recompensa
 * @param premium     true = recompensa premium
 * @param icon        ItemStack para renderizar
 * @param label       texto descritivo
 * @param claimed     true = já resgatada pelo jogador
 * @param unlocked    true = recompensa desbloqueada para o jogador
 * @param allowed     true = recompensa permitida
 */
data class PasseRewardEntry(
    val id: String,
    val level: Int,
    val premium: Boolean,
    val icon: class_1799,
    val label: String,
    val claimed: Boolean,
    val unlocked: Boolean,
    val allowed: Boolean
) {
    companion object {
        /**
         * Write order and read order must match field for field. Moving, adding or dropping a
         * field on only one side shifts every later read and corrupts the entry.
         */
        val CODEC: class_9139<class_9129, PasseRewardEntry> =
            class_9139.method_56438<class_9129, PasseRewardEntry>(
                { v: PasseRewardEntry, buf: class_9129 ->
                    buf.method_10814(v.id)
                    buf.method_53002(v.level)
                    buf.method_52964(v.premium)
                    // The icon sits between premium and label in both lambdas, and its codec needs
                    // the class_9129 buffer that this codec works on.
                    class_1799.field_49268.encode(buf, v.icon)
                    buf.method_10814(v.label)
                    buf.method_52964(v.claimed)
                    buf.method_52964(v.unlocked)
                    buf.method_52964(v.allowed)
                },
                { buf: class_9129 ->
                    PasseRewardEntry(
                        id = buf.method_19772(),
                        level = buf.readInt(),
                        premium = buf.readBoolean(),
                        icon = class_1799.field_49268.decode(buf),
                        label = buf.method_19772(),
                        claimed = buf.readBoolean(),
                        unlocked = buf.readBoolean(),
                        allowed = buf.readBoolean()
                    )
                }
            )
    }
}
