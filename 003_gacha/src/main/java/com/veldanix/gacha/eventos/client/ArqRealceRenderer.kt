package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.client.gui.MundoKit
import com.veldanix.gacha.eventos.common.ArqueologiaPayload
import kotlin.math.floor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_310

/**
 * Realce dos blocos suspeitos da escavação: enquanto a arqueologia está ativa, cada bloco
 * suspeito (areia ou cascalho) dentro da área do evento e a até [RAIO] blocos do jogador
 * ganha um anel dourado no topo. [perto] diz quantos são, para a faixa do HUD.
 * Desenhado no evento AFTER_ENTITIES.
 */
@Environment(EnvType.CLIENT)
object ArqRealceRenderer {

    /**
     * Applied per axis, so the search is a cube of up to 17×17×17 = 4913 block reads every frame,
     * before clipping to the event area.
     */
    private const val RAIO = 8

    /** Topo dos blocos realçados (centro da face de cima). */
    private var blocos: List<class_243> = emptyList()

    /** Quantos blocos suspeitos estão por perto. */
    fun perto(): Int = blocos.size

    fun registra() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            val arq = EventosClientData.arq()
            val mc = class_310.method_1551()
            val mundo = mc.field_1687
            val jogador = mc.field_1724
            if (arq == null || !arq.ativo || mundo == null || jogador == null) {
                // Cleared here so perto() reports 0 while the event is inactive or there is no
                // world or player.
                blocos = emptyList()
                return@register
            }
            // The search runs before the early returns that skip drawing, so perto() stays current
            // for the HUD even when no ring is drawn.
            blocos = busca(mundo, arq, jogador.method_23317(), jogador.method_23318(), jogador.method_23321())
            if (blocos.isEmpty() || mc.field_1690.field_1842) return@register
            val matrizes = ctx.matrixStack() ?: return@register
            val consumidores = ctx.consumers() ?: return@register
            val camera = ctx.camera() ?: return@register
            val olho = camera.method_19326()
            val cor = EventosUi.DOURADO
            for (b in blocos) {
                // Splits cor as 0xRRGGBB; for example, 0x123456 gives 0x12, 0x34, 0x56.
                MundoKit.anelChao(matrizes, consumidores, olho, b.field_1352, b.field_1351, b.field_1350,
                    0.45f, 1f, (cor shr 16) and 0xFF, (cor shr 8) and 0xFF, cor and 0xFF)
            }
            // Reached only when at least one ring was queued, because an empty list returns
            // earlier.
            MundoKit.fecha(consumidores)
        }
    }

    /** Blocos suspeitos na área do evento, a até [RAIO] blocos (em cada eixo) de (x, y, z). */
    private fun busca(mundo: class_1937, arq: ArqueologiaPayload, x: Double, y: Double, z: Double): List<class_243> {
        // floor rather than toInt, so negative coordinates land in the block that contains them:
        // -0.5 gives -1, where toInt would give 0.
        val bx = floor(x).toInt()
        val by = floor(y).toInt()
        val bz = floor(z).toInt()
        val achados = ArrayList<class_243>()
        // Clamps each axis to both the event box and the radius; if the player is more than RAIO
        // outside the box, the range is empty and no blocks are read.
        for (ix in maxOf(arq.minX, bx - RAIO)..minOf(arq.maxX, bx + RAIO)) {
            for (iy in maxOf(arq.minY, by - RAIO)..minOf(arq.maxY, by + RAIO)) {
                for (iz in maxOf(arq.minZ, bz - RAIO)..minOf(arq.maxZ, bz + RAIO)) {
                    val estado = mundo.method_8320(class_2338(ix, iy, iz))
                    if (estado.method_27852(class_2246.field_42728) || estado.method_27852(class_2246.field_43227)) {
                        // Center of the top face: +0.5 on x and z, +1.0 on y.
                        achados.add(class_243(ix + 0.5, iy + 1.0, iz + 0.5))
                    }
                }
            }
        }
        return achados
    }
}
