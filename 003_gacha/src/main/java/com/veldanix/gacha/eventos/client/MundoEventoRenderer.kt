package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.BarreiraMundo
import com.veldanix.gacha.eventos.common.MarcadorMundo
import com.veldanix.gacha.eventos.common.TipoMarcador

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1921
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_822

import org.joml.Matrix4f

/**
 * Renderização no mundo (client): desenha o FEIXE DE LUZ vertical até cada objetivo de
 * evento (visível por qualquer um) e, opcionalmente, a PAREDE de contenção — um cilindro
 * em volta do evento que é invisível de longe e ganha opacidade + energia conforme o
 * jogador se aproxima da borda. Tudo somente-client, via Fabric rendering API. A etiqueta
 * (rótulo do objetivo) flutua no topo do feixe, legível até ALCANCE_FEIXE blocos, na
 * cor do tipo do marcador, com o fundo de texto das opções do jogo.
 */
@Environment(EnvType.CLIENT)
object MundoEventoRenderer {

    private const val ALTURA_FEIXE = 320
    private const val FACES = 48
    private const val ALCANCE_PAREDE = 10.0 // a parede só aparece a até X blocos
    private const val ALCANCE_FEIXE = 160.0 // etiqueta visível (e a beam) até aqui

    fun registra() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register { ctx ->
            val marcadores = EventosClientData.marcadores()
            val barreira = EventosClientData.barreira()
            val aviso = EventosClientData.avisoMarcador()
            // This returns before any client lookup when there are no markers, no barrier and no
            // warning.
            if (marcadores.isEmpty() && barreira == null && aviso == null) return@register
            val mc = class_310.method_1551()
            if (mc.field_1690.field_1842) return@register

            val matrizes = ctx.matrixStack() ?: return@register
            val consumidores = ctx.consumers() ?: return@register
            val camera = ctx.camera() ?: return@register
            val mundo = mc.field_1687 ?: return@register
            val olho = camera.method_19326()
            // Without a tickCounter, delta is 0f and the wall wave then advances only once per
            // tick.
            val delta = ctx.tickCounter()?.method_60637(false) ?: 0f

            // Feixes de luz até cada objetivo de evento.
            for (m in marcadores) {
                desenhaFeixe(matrizes, consumidores, olho, m, delta, mundo.method_8510())
            }

            // Aviso de evento: um feixe a mais, mais grosso, na cor do aviso
            // e com a etiqueta do aviso + contagem regressiva.
            if (aviso != null) {
                desenhaFeixeCor(
                    matrizes, consumidores, olho, aviso.marcadorX, aviso.marcadorY,
                    aviso.marcadorZ, aviso.cor, delta, mundo.method_8510(),
                )
            }

            // Parede de contenção: um anel de faces verticais ao redor do evento,
            // visível só perto da borda, com alfa crescente conforme a proximidade.
            if (barreira != null) {
                desenhaParede(matrizes, consumidores, olho, barreira, mundo.method_8510(), delta)
            }

            (consumidores as? class_4597.class_4598)?.method_22993()

            // Etiquetas acima dos feixes.
            for (m in marcadores) desenhaEtiqueta(matrizes, consumidores, camera, m)
            // Etiqueta do aviso com a contagem regressiva do MM:SS.
            if (aviso != null) {
                val falta = EventosClientData.avisoRestante()
                desenhaEtiqueta(
                    matrizes, consumidores, camera,
                    MarcadorMundo(aviso.marcadorX, aviso.marcadorY, aviso.marcadorZ,
                        aviso.titulo + " - " + EventosUi.mmss(falta), TipoMarcador.OBJETIVO),
                )
            }
            (consumidores as? class_4597.class_4598)?.method_22993()
        }
    }

    private fun cor(tipo: TipoMarcador): Int = when (tipo) {
        TipoMarcador.ALVO -> 0xFF5B3B     // vermelho (alvo)
        TipoMarcador.OBJETIVO -> 0x46C8D8  // ciano (objetivo do evento)
        TipoMarcador.PERIGO -> 0xFFC42E   // âmbar (perigo)
    }

    private fun desenhaFeixe(
        matrizes: class_4587, consumidores: class_4597, olho: class_243,
        m: MarcadorMundo, delta: Float, tempoMundo: Long,
    ) {
        // não desenha se estiver muito longe
        if (olho.method_1028(m.x, m.y, m.z) > ALCANCE_FEIXE * ALCANCE_FEIXE) return
        // The range check returns before this push, so every push here is matched by the pop
        // below.
        matrizes.method_22903()
        matrizes.method_22904(m.x - olho.field_1352, m.y - olho.field_1351, m.z - olho.field_1350)
        class_822.method_3545(
            matrizes, consumidores, class_822.field_4338, delta, 1.0f, tempoMundo,
            0, ALTURA_FEIXE, cor(m.tipo), 0.12f, 0.17f,
        )
        matrizes.method_22909()
    }

    private fun desenhaFeixeCor(
        matrizes: class_4587, consumidores: class_4597, olho: class_243,
        x: Double, y: Double, z: Double, cor: Int, delta: Float, tempoMundo: Long,
    ) {
        if (olho.method_1028(x, y, z) > ALCANCE_FEIXE * ALCANCE_FEIXE) return
        matrizes.method_22903()
        matrizes.method_22904(x - olho.field_1352, y - olho.field_1351, z - olho.field_1350)
        // feixe um pouco mais grosso que o comum, para chamar atenção.
        class_822.method_3545(
            matrizes, consumidores, class_822.field_4338, delta, 1.0f, tempoMundo,
            0, ALTURA_FEIXE, cor and 0xFFFFFF, 0.18f, 0.24f,
        )
        matrizes.method_22909()
    }

    /** Rótulo flutuando acima do feixe, sempre de frente, escala por distância. */
    private fun desenhaEtiqueta(
        matrizes: class_4587, consumidores: class_4597, camera: class_4184, m: MarcadorMundo,
    ) {
        // Blank labels draw nothing. The warning label always contains " - ", so it is never
        // blank.
        if (m.rotulo.isBlank()) return
        val mc = class_310.method_1551()
        val olho = camera.method_19326()
        val dist = sqrt(olho.method_1028(m.x, m.y, m.z))
        if (dist > ALCANCE_FEIXE) return
        val tr = mc.field_1772
        val txt = EventosUi.texto(m.rotulo)
        val largura = tr.method_27525(txt)
        // Scale grows linearly with distance: 0.025 at 0 blocks and 0.05 at 24. The 0.09 cap is
        // reached at 62.4 blocks, so past that point the label shrinks on screen.
        val escala = (0.025f * (1f + (dist / 24f).toFloat())).coerceAtMost(0.09f)

        matrizes.method_22903()
        matrizes.method_22904(m.x - olho.field_1352, m.y + 2.6 - olho.field_1351, m.z - olho.field_1350)
        matrizes.method_22907(camera.method_23767())
        // The negative x and y flip the text on both axes after the camera rotation.
        matrizes.method_22905(-escala, -escala, escala)
        // Only the top byte is used: a value of 0.25 gives 63 shl 24 = 0x3F000000.
        val fundo = (mc.field_1690.method_19343(0.25f) * 255.0f).toInt() shl 24
        // ORing with 0xFF000000 forces full opacity, because cor() returns colours with an empty
        // top byte.
        tr.method_30882(
            txt, -largura / 2f, 0f, cor(m.tipo) or 0xFF000000.toInt(), false,
            matrizes.method_23760().method_23761(), consumidores, class_327.class_6415.field_33994,
            fundo, 0xF000F0,
        )
        matrizes.method_22909()
    }

    /**
     * Parede de contenção: um anel ao redor do evento, visível SÓ quando próximo da borda
     * (invisível de longe/centro), de qualquer lado, em cor fixa.
     * O alfa cresce com a proximidade + uma onda de energia que "corre" ao longo do anel.
     */
    private fun desenhaParede(
        matrizes: class_4587, consumidores: class_4597, olho: class_243,
        b: BarreiraMundo, tempoMundo: Long, delta: Float,
    ) {
        // distância horizontal do jogador até o EIXO do anel
        val dx = olho.field_1352 - b.x
        val dz = olho.field_1350 - b.z
        val distEixo = sqrt(dx * dx + dz * dz)
        // abs gives the same distance inside and outside the ring. With raio 30, distParede is 5
        // both at 25 and at 35 blocks from the axis.
        val distParede = abs(distEixo - b.raio)
        if (distParede > ALCANCE_PAREDE) return // fora do alcance: parede invisível

        // proximidade normalizada (1 = colado na parede, 0 = no limite do alcance)
        val proximidade = (1.0 - distParede / ALCANCE_PAREDE).coerceIn(0.0, 1.0)
        // alfa da coroa: de quase nada (longe) até, colado, ~50% de opacidade (translúcido)
        val alphaBase = (proximidade * proximidade * 130).toInt()
        // alphaBase truncates to 2 or less once proximity² × 130 is under 3, which means proximity
        // below about 0.15. The wall therefore disappears at about 8.5 blocks from the border, not
        // at the full ALCANCE_PAREDE.
        if (alphaBase <= 2) return

        // buffer translúcido do provider; é descarregado depois, junto com os feixes.
        val buffer = consumidores.getBuffer(class_1921.method_49042())
        val matriz = matrizes.method_23760().method_23761()

        // Cor fixa; a intensidade vem do alfa, conforme a proximidade.
        val corR = 0xFF; val corG = 0x5B; val corB = 0x3B

        val baseY = b.alturaMin - olho.field_1351
        val topoY = b.alturaMax - olho.field_1351
        val meioY = (baseY + topoY) / 2.0 // altura do meio: o alfa é máximo aqui e some nas pontas
        // The phase advances 0.08 per tick, so one full wave cycle takes about 78.5 ticks.
        // Neighbouring faces are offset by 0.4 rad.
        val fase = (tempoMundo.toDouble() + delta) * 0.08

        for (i in 0 until FACES) {
            // With 48 faces, each one spans 7.5 degrees. The last face ends at exactly 2π, which
            // closes the ring.
            val a0 = 2.0 * PI * i / FACES
            val a1 = 2.0 * PI * (i + 1) / FACES
            // distância do jogador até o ponto MÉDIO da face: pula as faces longe do jogador.
            val mx = b.x + cos((a0 + a1) / 2.0) * b.raio
            val mz = b.z + sin((a0 + a1) / 2.0) * b.raio
            // This compares horizontally, since the eye's own y is used, against (ALCANCE_PAREDE +
            // raio)². Only faces whose midpoint lies more than raio + 10 blocks away are skipped.
            if (olho.method_1028(mx, olho.field_1351, mz) >
                (ALCANCE_PAREDE + b.raio) * (ALCANCE_PAREDE + b.raio)
            ) continue
            val x0 = b.x + cos(a0) * b.raio - olho.field_1352
            val z0 = b.z + sin(a0) * b.raio - olho.field_1350
            val x1 = b.x + cos(a1) * b.raio - olho.field_1352
            val z1 = b.z + sin(a1) * b.raio - olho.field_1350

            // pulso de energia que varre o anel (alfa levemente modulado ao longo do aro)
            val onda = 0.55 + 0.45 * (sin(fase + i * 0.4) * 0.5 + 0.5)
            // onda stays between 0.55 and 1.0, so each face keeps 55 to 100% of alphaBase. Since
            // alphaBase is at most 130, the clamp never cuts anything.
            val a = (alphaBase * onda).toInt().coerceIn(0, 255)

            // The lower quad fades from alpha 0 at baseY to a at meioY, and the upper one goes
            // from a back to 0 at topoY. The wall is most opaque at mid-height and transparent at
            // both ends.
            desenhaParedeQuad(buffer, matriz, x0, z0, corR, corG, corB, x1, z1,
                baseY, meioY, 0, a)
            desenhaParedeQuad(buffer, matriz, x0, z0, corR, corG, corB, x1, z1,
                meioY, topoY, a, 0)
        }
    }

    private fun desenhaParedeQuad(
        buffer: class_4588, matriz: Matrix4f,
        x0: Double, z0: Double, corR: Int, corG: Int, corB: Int,
        x1: Double, z1: Double, y0: Double, y1: Double, aBaixo: Int, aCima: Int,
    ) {
        buffer.method_22918(matriz, x0.toFloat(), y0.toFloat(), z0.toFloat()).method_1336(corR, corG, corB, aBaixo)
        buffer.method_22918(matriz, x1.toFloat(), y0.toFloat(), z1.toFloat()).method_1336(corR, corG, corB, aBaixo)
        buffer.method_22918(matriz, x1.toFloat(), y1.toFloat(), z1.toFloat()).method_1336(corR, corG, corB, aCima)
        buffer.method_22918(matriz, x0.toFloat(), y1.toFloat(), z0.toFloat()).method_1336(corR, corG, corB, aCima)
    }
}
