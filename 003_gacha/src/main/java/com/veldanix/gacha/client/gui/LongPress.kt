/*
 * Detects a long press: a press counts once it has been held for limiarMs (350 ms by default)
 * without moving more than toleranciaPx pixels from its origin on either axis. Callers call press
 * on mouse down, moveu on drag and consumiu on release; cancela aborts.
 */
package com.veldanix.gacha.client.gui

import kotlin.math.abs
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class LongPress(private val limiarMs: Long = LIMIAR_MS, private val toleranciaPx: Int = 4) {

    private var pressionado = false
    private var inicio = 0L
    private var origemX = 0
    private var origemY = 0
    private var moveu = false
    var x: Int = 0
        private set
    var y: Int = 0
        private set

    fun press(mx: Int, my: Int) {
        pressionado = true
        moveu = false
        inicio = System.currentTimeMillis()
        origemX = mx; origemY = my
        x = mx; y = my
    }

    fun moveu(mx: Int, my: Int) {
        if (!pressionado) return
        x = mx; y = my
        // Exceeding the tolerance sticks until the next press, so moving back to the origin does
        // not restore the press.
        if (abs(mx - origemX) > toleranciaPx || abs(my - origemY) > toleranciaPx) moveu = true
    }

    fun ativo(): Boolean =
        pressionado && !moveu && System.currentTimeMillis() - inicio >= limiarMs

    /**
     * The result is read before the flags are reset, so a release reports the long press once and
     * later calls return false.
     */
    fun consumiu(): Boolean {
        val leitura = ativo()
        pressionado = false
        moveu = false
        return leitura
    }

    fun cancela() {
        pressionado = false
        moveu = false
    }

    companion object {
        const val LIMIAR_MS = 350L
    }
}
