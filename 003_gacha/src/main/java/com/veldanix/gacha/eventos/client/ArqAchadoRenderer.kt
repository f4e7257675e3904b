/*
 * Server payloads enter through aplicar, which stores each one as an Achado stamped with
 * System.nanoTime in the shared ativos list. Nothing is drawn until registra has hooked the
 * AFTER_ENTITIES callback. On each frame that callback prunes expired entries and passes the rest
 * to desenha with their age in seconds. desenha takes height, scale, spin and fade from curva,
 * draws the ring through anel, then draws the item and an optional label. limpa empties the list
 * so pending effects vanish at once.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.ArqAchadoPayload
import com.veldanix.gacha.eventos.common.RaridadeArq
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_638
import net.minecraft.class_7833
import net.minecraft.class_811

/**
 * Efeito 3D dos achados de escavação: ao sinal do servidor, o item aparece no local do achado,
 * sobe girando no eixo vertical e some. No chão, um anel na cor da raridade se expande a partir
 * do ponto. Para achados suspeitos, "ACHOU!" e o nome do item aparecem acima, virados para a
 * câmera. Desenhado no evento AFTER_ENTITIES.
 */
@Environment(EnvType.CLIENT)
object ArqAchadoRenderer {

    /**
     * Lifetime in seconds; curva's last phase ends exactly at 2.2 s, where its alpha reaches 0.
     */
    private const val DURACAO = 2.2
    /**
     * Compared squared (1600) with the squared eye distance, so distant finds are skipped but
     * still expire normally.
     */
    private const val ALCANCE = 40.0
    private const val MAXIMO = 12

    private class Achado(
        val pos: class_243,
        val stack: class_1799,
        val rotulo: class_2561,
        val raridade: RaridadeArq,
        val suspeito: Boolean,
        val inicioNano: Long,
    )

    /**
     * Copy-on-write lets the render loop iterate while aplicar, limpa or removeIf change the list
     * without a ConcurrentModificationException.
     */
    private val ativos = CopyOnWriteArrayList<Achado>()

    fun aplicar(p: ArqAchadoPayload) {
        /**
         * When 12 entries are present, index 0, the earliest added, is evicted, so the list never
         * exceeds MAXIMO.
         */
        if (ativos.size >= MAXIMO) ativos.removeAt(0)
        ativos.add(Achado(class_243(p.x, p.y, p.z), p.icone, p.rotulo, p.raridade, p.suspeito, System.nanoTime()))
    }

    fun limpa() { ativos.clear() }

    private fun cor(r: RaridadeArq): Int = when (r) {
        RaridadeArq.COMUM -> EventosUi.TEXT_SECONDARY
        RaridadeArq.INCOMUM -> EventosUi.VERDE
        RaridadeArq.RARO -> EventosUi.CIANO
        RaridadeArq.EPICO -> EventosUi.ROXO
        RaridadeArq.LENDARIO -> EventosUi.DOURADO
    }

    fun registra() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            if (ativos.isEmpty()) return@register
            val mc = class_310.method_1551()
            if (mc.field_1690.field_1842) return@register
            val mundo = mc.field_1687 ?: return@register
            val matrizes = ctx.matrixStack() ?: return@register
            val consumidores = ctx.consumers() ?: return@register
            val camera = ctx.camera() ?: return@register
            val olho = camera.method_19326()
            val agora = System.nanoTime()

            // Pruning before drawing keeps every drawn entry at age 2.2 s or less.
            ativos.removeIf { (agora - it.inicioNano) / 1_000_000_000.0 > DURACAO }
            for (a in ativos) {
                val t = (agora - a.inicioNano) / 1_000_000_000.0
                // Entries with a negative age are kept but not drawn yet.
                if (t < 0.0 || olho.method_1025(a.pos) > ALCANCE * ALCANCE) continue
                desenha(mc, matrizes, consumidores, camera, olho, mundo, a, t)
            }
            (consumidores as? class_4597.class_4598)?.method_22993()
        }
    }

    /**
     * Curva do achado: [subida, escala, ângulo do giro, alfa] em função do tempo t (segundos).
     */
    private fun curva(t: Double): DoubleArray {
        // Phases meet at their boundaries: at t=0.15 phase one ends at rise -0.12 and scale 0.45,
        // which is where phase two starts.
        val overshot = 1.03  // altura alcançada ao fim da subida
        return when {
            t < 0.15 -> { // surge no local, aparecendo
                val p = t / 0.15
                doubleArrayOf(-0.12 * p, 0.35 + 0.10 * p, 0.0, (p * 2.0).coerceAtMost(1.0))
            }
            t < 0.65 -> { // sobe com desaceleração, crescendo e acelerando o giro
                val p = (t - 0.15) / 0.5
                // Cubic ease-out: at p=0.5 ease is 0.875, giving rise ≈0.89 and scale ≈0.93.
                val ease = 1.0 - (1.0 - p).let { it * it * it }
                val x = -0.12 + (overshot + 0.12) * ease
                // Angle grows with p² and reaches 200 degrees at t=0.65, where the next phase
                // picks up.
                doubleArrayOf(x, 0.45 + 0.55 * ease, 200.0 * p * p, 1.0)
            }
            t < 1.60 -> { // flutua oscilando de leve, girando
                val p = (t - 0.65) / 0.95
                // One full ±0.07 sine cycle over 0.95 s, back to 0 at t=1.60, so the final phase
                // starts from 1.03.
                val flip = sin(p * PI * 2.0) * 0.07
                doubleArrayOf(overshot + flip, 1.0, 200.0 + 200.0 * (t - 0.65), 1.0)
            }
            else -> { // sobe mais um pouco e some
                // At t=1.90, p is 0.5, which gives rise 1.18 and alpha 0.5; the clamp holds p at 1
                // past 2.2 s.
                val p = ((t - 1.60) / 0.60).coerceIn(0.0, 1.0)
                doubleArrayOf(overshot + 0.30 * p, 1.0, 200.0 + 200.0 * (t - 0.65), 1.0 - p)
            }
        }
    }

    private fun desenha(
        mc: class_310,
        matrizes: class_4587,
        consumidores: class_4597,
        camera: class_4184,
        olho: class_243,
        mundo: class_638,
        a: Achado,
        t: Double,
    ) {
        val c = curva(t)
        val sobe = c[0]
        val escala = c[1].toFloat()
        val ang = c[2].toFloat()
        val alfa = c[3]
        // Coordinates are made relative to the camera position, and every translation below uses
        // them.
        val bx = a.pos.field_1352 - olho.field_1352
        val by = a.pos.field_1351 - olho.field_1351
        val bz = a.pos.field_1350 - olho.field_1350

        // anel no chão que se expande a partir do ponto do achado
        if (t in 0.15..1.95) {
            // Radius grows from 0.25 to 1.30 over 0.8 s; at t=0.55 the radius is 0.775 and the
            // alpha about 108. From t=0.95 the alpha is 0, so anel returns early.
            val p = ((t - 0.15) / 0.80).coerceIn(0.0, 1.0)
            anel(matrizes, consumidores, bx, by + 0.02, bz,
                0.25 + 1.05 * p, cor(a.raridade), ((1.0 - p) * 0.85 * alfa * 255).toInt())
        }

        // o item, girando no eixo vertical
        matrizes.method_22903()
        matrizes.method_22904(bx, by + 0.25 + sobe, bz)
        matrizes.method_22907(class_7833.field_40716.rotationDegrees(ang))
        matrizes.method_22905(escala * 0.85f, escala * 0.85f, escala * 0.85f)
        mc.method_1480().method_23178(a.stack, class_811.field_4318,
            15728880,
            class_4608.field_21444, matrizes, consumidores, mundo, 0)
        matrizes.method_22909()

        // rótulo só para achado suspeito, a partir de 0,52s
        if (!a.suspeito || t < 0.52) return
        // Full until 1.70 s, then linear to 0 at 2.20 s (0.5 at 1.95 s); the 0.02 cut skips nearly
        // invisible frames.
        val some = if (t < 1.70) 1.0 else (1.0 - (t - 1.70) / 0.50).coerceAtLeast(0.0)
        if (some <= 0.02) return
        // The label finishes rising its 0.62 blocks at t=0.68.
        val pop = ((t - 0.52) / 0.16).coerceIn(0.0, 1.0)

        val tr = mc.field_1772
        val titulo = EventosUi.texto("ACHOU!")
        val nome = EventosUi.texto(a.rotulo.string)
        val corCarta = cor(a.raridade)
        // Only the alpha byte is set, so the background is black; at full visibility 0.55*255
        // truncates to 140 (0x8C000000).
        val fundo = (some * 0.55f * 255).toInt() shl 24

        matrizes.method_22903()
        matrizes.method_22904(bx, by + 0.25 + sobe + 0.62 * pop + 0.30, bz)
        // Applying the camera rotation turns the label toward the viewer.
        matrizes.method_22907(camera.method_23767())
        // X and Y are mirrored, and each text unit becomes 0.022 blocks, so the name line sits
        // 0.22 blocks below the title.
        matrizes.method_22905(-0.022f, -0.022f, 0.022f)
        val m = matrizes.method_23760().method_23761()

        fun linha(txt: class_2561, y: Float, cor: Int) {
            val w = tr.method_27525(txt)
            // Starting at -w/2 centres each line on the anchor.
            tr.method_30882(txt, -w / 2f, y, cor, false, m, consumidores,
                class_327.class_6415.field_33994, fundo, 15728880)
        }
        linha(titulo, 0f, corCarta)
        linha(nome, 10f, EventosUi.TEXT_PRIMARY)
        matrizes.method_22909()
    }

    /** Anel horizontal em 32 faces na cor da raridade, com a transparência dada. */
    private fun anel(matrizes: class_4587, consumidores: class_4597,
        cx: Double, cy: Double, cz: Double, raio: Double, cor: Int, alfa: Int) {
        // An alpha of 3 or less skips the ring entirely.
        if (alfa <= 3) return
        val buffer = consumidores.getBuffer(class_1921.method_49042())
        val m = matrizes.method_23760().method_23761()
        // The colour is read as 0xRRGGBB; alpha comes from the parameter instead.
        val r = (cor shr 16) and 0xFF
        val g = (cor shr 8) and 0xFF
        val b = cor and 0xFF
        // Half-width of the band: at radius 0.25 each segment spans 0.18 to 0.32.
        val esp = 0.07
        val faces = 32
        for (i in 0 until faces) {
            val a0 = PI * 2.0 * i / faces
            // 32 segments of 11.25 degrees; the last ends at 2π, closing the ring.
            val a1 = PI * 2.0 * (i + 1) / faces
            val x0i = cx + cos(a0) * (raio - esp)
            val z0i = cz + sin(a0) * (raio - esp)
            val x0o = cx + cos(a0) * (raio + esp)
            val z0o = cz + sin(a0) * (raio + esp)
            val x1i = cx + cos(a1) * (raio - esp)
            val z1i = cz + sin(a1) * (raio - esp)
            val x1o = cx + cos(a1) * (raio + esp)
            val z1o = cz + sin(a1) * (raio + esp)
            // The four vertices (inner, outer, next outer, next inner) form one quad per segment
            // at height cy.
            buffer.method_22918(m, x0i.toFloat(), cy.toFloat(), z0i.toFloat()).method_1336(r, g, b, alfa)
            buffer.method_22918(m, x0o.toFloat(), cy.toFloat(), z0o.toFloat()).method_1336(r, g, b, alfa)
            buffer.method_22918(m, x1o.toFloat(), cy.toFloat(), z1o.toFloat()).method_1336(r, g, b, alfa)
            buffer.method_22918(m, x1i.toFloat(), cy.toFloat(), z1i.toFloat()).method_1336(r, g, b, alfa)
        }
    }
}
