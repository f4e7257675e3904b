package com.veldanix.gacha.odisseia.common

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222

/**
 * Item base do Ticket de Viagem. Toda a lógica de uso é delegada ao hook [TicketViagem.aoUsar];
 * com o hook ainda nulo, o jogador recebe a mensagem de indisponível.
 */
class TicketViagemItem(settings: class_1792.class_1793) : class_1792(settings) {

    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = user.method_5998(hand)
        // The hook only runs when field_9236 is false and the user is a class_3222. Otherwise the
        // stack comes back untouched.
        if (world.field_9236) return class_1271.method_22427(stack)
        val player = user as? class_3222 ?: return class_1271.method_22430(stack)

        // The hook is read once into a local, so reassigning the volatile field between the null
        // check and the call can't change which hook runs.
        val hook = TicketViagem.aoUsar
        if (hook == null) {
            // Sem hook definido: avisa na action bar e não consome o item.
            player.method_7353(
                class_2561.method_43471("item.gacha.ticket_viagem.indisponivel")
                    .method_27692(class_124.field_1061),
                true
            )
            return class_1271.method_22431(stack)
        }

        // This method never shrinks the stack, so any consumption is left to the hook.
        return if (hook(player, stack)) class_1271.method_22427(stack)
        else class_1271.method_22431(stack)
    }

    // Brilho de encantado para destacar o item.
    override fun method_7886(stack: class_1799): Boolean = true

    override fun method_7851(
        stack: class_1799,
        context: class_1792.class_9635,
        tooltip: MutableList<class_2561>,
        type: class_1836
    ) {
        tooltip.add(class_2561.method_43471("item.gacha.ticket_viagem.lore1").method_27692(class_124.field_1080))
        tooltip.add(class_2561.method_43471("item.gacha.ticket_viagem.lore2").method_27692(class_124.field_1080))
        // Empty line separating the two lore lines from the usage line.
        tooltip.add(class_2561.method_43473())
        tooltip.add(class_2561.method_43471("item.gacha.ticket_viagem.uso").method_27692(class_124.field_1075))
    }

    // Nada acontece ao soltar o uso.
    override fun method_7840(stack: class_1799, world: class_1937, user: class_1309, remainingUseTicks: Int) {
    }
}
