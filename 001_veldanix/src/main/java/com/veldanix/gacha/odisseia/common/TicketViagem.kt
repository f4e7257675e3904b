package com.veldanix.gacha.odisseia.common

import net.minecraft.class_1799
import net.minecraft.class_3222

/**
 * Ticket de Viagem — o item-gatilho da Odisséia. O item em si fica aqui; a regra de uso
 * é plugada de fora pelo hook [aoUsar].
 */
object TicketViagem {
    /** Caminho do id do item. */
    const val ID_PATH = "ticket_viagem"

    /**
     * Reading ITEM before define throws, so check registrado first.
     */
    lateinit var ITEM: TicketViagemItem
        private set

    val registrado: Boolean get() = ::ITEM.isInitialized

    /** Guarda a instância registrada do item. */
    internal fun define(item: TicketViagemItem) {
        // Calling define again replaces the stored instance.
        ITEM = item
    }

    /**
     * Regra de uso do ticket, definida externamente. true = uso aceito; false = uso recusado.
     * Enquanto nulo, o item apenas avisa que está indisponível.
     */
    @Volatile var aoUsar: ((class_3222, class_1799) -> Boolean)? = null
}
