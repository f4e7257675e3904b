/*
 * After entities are drawn each frame, this puts a contribution label above every nearby other
 * player whose UUID appears in the client's nametag entries. Entries are indexed by UUID once per
 * frame. The loop over the world's players skips the local player, players hidden from it and
 * players out of range, then picks a colour from the entry's position and draws camera-facing
 * text.
 */
package com.veldanix.gacha.eventos.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_310
import net.minecraft.class_327

/**
 * Mostra, acima da cabeça de cada jogador próximo que tem contribuição registrada, um
 * rótulo colorido pela posição (ouro, prata, bronze ou cor secundária). Somente-client.
 */
@Environment(EnvType.CLIENT)
object NametagContribuicaoRenderer {

    private const val ALCANCE = 64.0 // blocos; além disso, deixa em paz
    private const val ALTURA = 3.4     // um pouco acima do nome vanilla

    fun registra() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            val entradas = EventosClientData.nametags()
            if (entradas.isEmpty()) return@register
            val mc = class_310.method_1551()
            val mundo = mc.field_1687 ?: return@register
            val matrizes = ctx.matrixStack() ?: return@register
            val consumidores = ctx.consumers() ?: return@register
            val camera = ctx.camera() ?: return@register
            val tr = mc.field_1772
            val olho = camera.method_19326()
            // If two entries share a UUID, the later one wins, and each player then costs one map
            // lookup instead of a list scan.
            val porUuid = entradas.associateBy { it.jogador }

            for (jogador in mundo.method_18456()) {
                if (jogador === mc.field_1724 || jogador.method_5756(mc.field_1724)) continue
                val entrada = porUuid[jogador.method_5667()] ?: continue
                // Squared distances are compared to avoid a square root: 64 blocks becomes 4096.
                if (olho.method_1028(jogador.method_23317(), jogador.method_23318(), jogador.method_23321()) > ALCANCE * ALCANCE) continue
                // Only positions 1 to 3 get medal colours; any other value, including 0 or
                // negatives, falls back to the secondary colour.
                val cor = when (entrada.posicao) {
                    1 -> EventosUi.DOURADO
                    2 -> EventosUi.PRATA
                    3 -> EventosUi.BRONZE
                    else -> EventosUi.TEXT_SECONDARY
                }
                val txt = EventosUi.texto(entrada.rotulo)
                val largura = tr.method_27525(txt)
                matrizes.method_22903()
                matrizes.method_22904(
                    jogador.method_23317() - olho.field_1352,
                    jogador.method_23318() + ALTURA - olho.field_1351,
                    jogador.method_23321() - olho.field_1350,
                )
                matrizes.method_22907(camera.method_23767())
                // Negative X and Y flip the glyphs upright toward the camera, and the fixed scale
                // means labels do not grow with distance.
                matrizes.method_22905(-0.025f, -0.025f, 0.025f)
                val matriz = matrizes.method_23760().method_23761()
                // The option's opacity, with 0.25 as fallback, is scaled to 0–255 and shifted into
                // the alpha byte; for example, 0.25 gives 63 shl 24.
                val fundo = (class_310.method_1551().field_1690.method_19343(0.25f) * 255f).toInt() shl 24
                tr.method_30882(
                    txt, -largura / 2f, 0f, cor, false, matriz, consumidores,
                    class_327.class_6415.field_33994, fundo, 0xF000F0,
                )
                // Every continue comes before the push, so each push is matched by this pop and
                // the shared stack stays balanced.
                matrizes.method_22909()
            }
        }
    }
}
