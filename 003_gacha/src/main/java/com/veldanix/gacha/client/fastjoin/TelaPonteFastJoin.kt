/*
 * A blank screen titled "Entrando" that draws nothing and holds an optional connection, which it
 * drives on every tick. With no connection, its tick does nothing.
 */
package com.veldanix.gacha.client.fastjoin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2535
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TelaPonteFastJoin(
    private val conexao: class_2535? = null,
) : class_437(class_2561.method_43470("Entrando")) {

    /**
     * These empty overrides mean neither the content nor the background is drawn.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
    override fun method_25422(): Boolean = false

    // Keeps the connection ticking while this screen is shown.
    override fun method_25393() {
        val c = conexao ?: return
        if (c.method_10758()) c.method_10754() else c.method_10768()
    }
}
