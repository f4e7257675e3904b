/*
 * Draws dungeon hints into the world each frame after translucent geometry, using only what the
 * server announced. It reads three DungeonRunData snapshots at the start of each frame and returns
 * at once when all three are empty. Area telegraphs become shrinking ground rings, objectives get
 * a light beam and a text plate, and special troops get role labels above their heads. Beams are
 * flushed through MundoKit.fecha before the text plates are drawn, and a second flush follows the
 * labels. Each kind of hint has its own distance cutoff, checked against the squared distance from
 * the camera eye.
 */
package com.veldanix.gacha.dungeon.client

import com.veldanix.gacha.client.gui.MundoKit
import com.veldanix.gacha.dungeon.common.AlvoDungeon
import com.veldanix.gacha.dungeon.common.ElementoMagia
import com.veldanix.gacha.dungeon.common.EtiquetaTropa
import com.veldanix.gacha.dungeon.common.PapelTropa

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1309
import net.minecraft.class_310
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_243

/**
 * Camada VISUAL no mundo durante a run -- marcadores de objetivo (porta/chave/boss, cada
 * um com sua cor), telegrafos de area que fecham e etiquetas de tropa especial. Tudo
 * anunciado pelo servidor. Sem inventar estado: se o dado nao veio do servidor, nao aparece.
 */
@Environment(EnvType.CLIENT)
object DungeonMundoRenderer {

    /**
     * Compared as 48 × 48 = 2304 against squared distance, so square roots are never taken.
     */
    private const val ALCANCE_ETIQUETA = 48.0     // alcance das etiquetas de tropa
    private const val ALCANCE_FEIXE = 160.0

    /**
     * Each call adds another listener to the Fabric event, so calling it twice draws everything
     * twice.
     */
    fun registra() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register { ctx ->
            val marcadores = DungeonRunData.marcadores()
            val etiquetas = DungeonRunData.etiquetas()
            val telegrafos = DungeonRunData.telegrafos()
            if (marcadores.isEmpty() && etiquetas.isEmpty() && telegrafos.isEmpty()) return@register

            val mc = class_310.method_1551()
            if (mc.field_1690.field_1842) return@register
            val mundo = mc.field_1687 ?: return@register
            val matrizes = ctx.matrixStack() ?: return@register
            val consumidores = ctx.consumers() ?: return@register
            val camera = ctx.camera() ?: return@register
            val olho = camera.method_19326()
            // With no tick counter, the beam animation gets a partial tick of 0.
            val delta = ctx.tickCounter()?.method_60637(false) ?: 0f

            // telegrafo de area: aro que fecha conforme o tempo passa (quanto fecha = quando vai cair)
            for (t in telegrafos) {
                // 4096 is 64 × 64, so telegraphs more than 64 units from the eye are skipped.
                if (olho.method_1028(t.x, t.y, t.z) > 4096.0) continue
                val (r, g, b) = corDoElemento(t.elemento)
                // Progress rises from 0 to 1 as the ticks run out. For example, 10 of 40 ticks
                // left gives 1 − 10/40 = 0.75. A zero total yields 1 instead of a division by
                // zero.
                val prog = if (t.totalTicks > 0) 1f - t.restanteTicks.toFloat() / t.totalTicks else 1f
                MundoKit.anelChao(matrizes, consumidores, olho, t.x, t.y, t.z, t.raio, prog, r, g, b)
            }

            // marcadores de objetivo: feixe de luz
            for (m in marcadores) {
                if (olho.method_1028(m.x, m.y, m.z) > ALCANCE_FEIXE * ALCANCE_FEIXE) continue
                MundoKit.feixe(matrizes, consumidores, olho, m.x, m.y, m.z,
                    corDoAlvo(m.tipo), delta, mundo.method_8510())
            }

            // flush do feixe antes de desenhar as placas em texto
            MundoKit.fecha(consumidores)
            // This second pass over the same markers draws the plates. A marker with a blank label
            // keeps its beam but gets no plate.
            for (m in marcadores) {
                if (m.rotulo.isBlank()) continue
                if (olho.method_1028(m.x, m.y, m.z) > ALCANCE_FEIXE * ALCANCE_FEIXE) continue
                // The plate sits 2.6 above the marker. OR-ing 0xFF000000 adds an opaque alpha byte
                // to the 24-bit color, so 0x8CC64B becomes 0xFF8CC64B.
                MundoKit.etiqueta(
                    matrizes, consumidores, camera, m.x, m.y + 2.6, m.z,
                    DungeonUi.texto(m.rotulo),
                    corDoAlvo(m.tipo) or 0xFF000000.toInt())
            }

            // etiquetas acima da cabeca das tropas especiais (via entidade no mundo)
            desenhaTropas(matrizes, consumidores, camera, olho, etiquetas)

            MundoKit.fecha(consumidores)
        }
    }

    /**
     * Each announced troop is looked up by entity id in the client world, so a label shows only
     * while that entity is loaded, living and within range.
     */
    private fun desenhaTropas(
        matrizes: class_4587,
        consumidores: class_4597,
        camera: class_4184,
        olho: class_243,
        etiquetas: List<EtiquetaTropa>
    ) {
        if (etiquetas.isEmpty()) return
        val mundo = class_310.method_1551().field_1687 ?: return
        for (e in etiquetas) {
            if (e.papel == PapelTropa.MINION) continue       // minions nao recebem etiqueta
            val ent = mundo.method_8469(e.entityId) ?: continue
            if (ent !is class_1309 || !ent.method_5805()) continue
            if (olho.method_1028(ent.method_23317(), ent.method_23318(), ent.method_23321()) > ALCANCE_ETIQUETA * ALCANCE_ETIQUETA) continue
            // The height is the entity's base Y plus method_17682 plus 0.7, and the position
            // follows the entity, not any position the server sent.
            MundoKit.etiqueta(
                matrizes, consumidores, camera,
                ent.method_23317(), ent.method_23318() + ent.method_17682() + 0.7, ent.method_23321(),
                DungeonUi.texto(rotuloDoPapel(e.papel)),
                corDoPapel(e.papel) or 0xFF000000.toInt(),
                escalaMin = 0.055f, escalaMax = 0.055f)
        }
    }

    /**
     * The when covers every AlvoDungeon value, so adding a value breaks compilation until it gets
     * a color. The results are RGB without alpha.
     */
    private fun corDoAlvo(t: AlvoDungeon): Int = when (t) {
        AlvoDungeon.PORTA -> 0x8CC64B      // verde
        AlvoDungeon.CHAVE -> 0xFFA42E      // laranja
        AlvoDungeon.BOSS -> 0xFF5B3B       // vermelho
    }

    private fun corDoPapel(p: PapelTropa): Int = when (p) {
        PapelTropa.BOMBARDEIRO -> 0xFF5B3B
        PapelTropa.INVOCADOR -> 0xFFA42E
        PapelTropa.SUPORTE -> 0x8CC64B
        PapelTropa.ELITE -> 0xB07BE8
        PapelTropa.MINIBOSS -> 0xFFD24A
        PapelTropa.BOSS -> 0xFF5B3B
        PapelTropa.MINION -> 0x8A93A8
    }

    /**
     * MINION maps to an empty string, but desenhaTropas skips minions before it asks for a label.
     */
    private fun rotuloDoPapel(p: PapelTropa): String = when (p) {
        PapelTropa.BOMBARDEIRO -> "explode - nao chegue perto"
        PapelTropa.INVOCADOR -> "invoca - mate primeiro"
        PapelTropa.SUPORTE -> "cura os outros"
        PapelTropa.ELITE -> "elite"
        PapelTropa.MINIBOSS -> "mini-boss"
        PapelTropa.BOSS -> "boss"
        PapelTropa.MINION -> ""
    }

    /** Cor do telegrafo pelo elemento. */
    private fun corDoElemento(e: ElementoMagia): Triple<Int, Int, Int> = when (e) {
        // Each component is 0–255 and goes to MundoKit.anelChao as a separate r, g and b.
        ElementoMagia.FOGO -> Triple(0xFF, 0x6A, 0x1A)
        ElementoMagia.AGUA -> Triple(0x2E, 0x9B, 0xD6)
        ElementoMagia.ELETRICO -> Triple(0xFF, 0xE0, 0x4A)
        ElementoMagia.GELO -> Triple(0x8C, 0xE0, 0xFF)
        ElementoMagia.GRAMA -> Triple(0x7A, 0xC8, 0x4A)
        ElementoMagia.VENENO -> Triple(0xB0, 0x4A, 0xC8)
        ElementoMagia.DRAGAO -> Triple(0x6A, 0x5A, 0xE0)
        ElementoMagia.PSIQUICO -> Triple(0xFF, 0x6A, 0xB0)
        ElementoMagia.SOMBRIO -> Triple(0x6A, 0x4A, 0x8C)
        ElementoMagia.TERRA -> Triple(0xC8, 0xA0, 0x5A)
        ElementoMagia.ROCHA -> Triple(0xA0, 0x90, 0x70)
        ElementoMagia.NEUTRO -> Triple(0xE0, 0xE0, 0xE0)
        ElementoMagia.CURA -> Triple(0x3A, 0xF0, 0x6A)
    }
}
