/*
 * Shows the end-of-raid result on a fixed 664x424 canvas: a scrollable damage podium on the left
 * and a scrollable loot list on the right. Each frame, render converts the mouse into canvas
 * coordinates through `tf`, clears the tooltip, draws the panel and both lists, and draws the
 * tooltip last so it sits on top. `offPodio` and `offLoot` are shared by render and input. The
 * wheel and drag input pick a list by comparing x with `lootX`, and releasing over the Fechar box
 * runs `method_25419` unless the gesture was a drag or a consumed long press.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.eventos.common.RaidVitoriaPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs

/**
 * Resultado da raid em tela cheia: o PÓDIO de dano da sala e o loot recebido.
 *
 * O tooltip é desenhado pela própria tela, dentro do `CanvasTransform`, com as coordenadas locais do mouse.
 */
@Environment(EnvType.CLIENT)
class RaidVitoriaScreen(private val dados: RaidVitoriaPayload) :
    class_437(EventosUi.texto("Raid")) {

    private val tema = EventosUi.Tema.RAID

    /**
     * Maps screen pixels to canvas units; `compute` runs at init and at the start of every render,
     * and the input handlers reuse the mapping from the last of those calls.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    /**
     * Set once the pointer moves more than 4 canvas units from the press point, so the release is
     * not treated as a click.
     */
    private var arrastou = false
    /**
     * Press point in canvas units; `pressY` advances each time a drag scrolls, so later steps are
     * measured from the last scroll point.
     */
    private var pressX = 0.0
    private var pressY = 0.0
    /**
     * Index of the first visible row in each list, always kept within 0..maxPodio or 0..maxLoot.
     */
    private var offPodio = 0
    private var offLoot = 0

    /**
     * Rebuilt every frame: reset to null at the top of render, filled by `desenhaPodio` for the
     * hovered or long-pressed row, drawn at the end.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        // Começa com a SUA linha enquadrada, já que o foco é você.
        val meu = dados.podio.indexOfFirst { it.souEu }
        // `visiveisPodio` is (282-30)/31 = 8. If your row is index 12, the offset becomes 12-4 =
        // 8, clamped to `maxPodio` (7 with 15 entries). If `meu` is below 8 (already visible) or
        // -1 (absent), the list stays at the top.
        if (meu >= visiveisPodio) offPodio = (meu - visiveisPodio / 2).coerceIn(0, maxPodio)
    }

    override fun method_25421(): Boolean = false
    /**
     * Empty override, so the call at the start of render draws nothing behind the canvas.
     */
    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    // ============================= layout canônico =============================

    companion object {
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424

        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 640
        private const val PANEL_H = 380

        private const val PODIO_W = 360
        private const val PODIO_H = 282

        private const val LINHA_H = 31

        // Loot é um ícone maior que a linha do pódio — cabe menos sem ficar apertado.
        private const val LOOT_H = 40
    }

    /**
     * With these constants gx=27 and gy=78, lootX=395, and lootW=242, so the loot column ends 15
     * units inside the panel's right edge, matching the podium's left margin.
     */
    private val gx get() = PANEL_X + 15
    private val gy get() = PANEL_Y + 40
    private val lootX get() = gx + PODIO_W + 8
    private val lootW get() = PANEL_X + PANEL_W - 15 - 8 - gx - PODIO_W

    /**
     * Footer row top, 378, shared by the hint text and the Fechar button; `fecharX` is 561.
     */
    private val fy get() = PANEL_Y + PANEL_H - 16 - 20 - 4
    private val fecharX get() = PANEL_X + PANEL_W - 15 - 76

    // Quantas linhas cabem em cada lista; o resto vai rolando.
    private val visiveisPodio get() = (PODIO_H - 26 - 4) / LINHA_H
    /**
     * (282-26)/40 gives 6 loot rows.
     */
    private val visiveisLoot get() = (PODIO_H - 22 - 4) / LOOT_H
    /**
     * Largest usable offset; with 15 entries and 8 visible it is 7, and with 8 or fewer entries it
     * is 0, so the list cannot scroll.
     */
    private val maxPodio get() = (dados.podio.size - visiveisPodio).coerceAtLeast(0)
    private val maxLoot get() = (dados.loot.size - visiveisLoot).coerceAtLeast(0)

    private fun linhaPodioY(i: Int): Int = gy + 26 + i * LINHA_H

    /**
     * Returns the absolute podium index under a canvas point, or -1. The x range excludes the
     * 8-unit card margins, and the y test drops each row's last 3 units, which are the gap between
     * cards. Example: my = gy+26+31+5 falls in visible row 1, which gives index 1+offPodio.
     */
    private fun podioAt(mx: Int, my: Int): Int {
        if (mx !in (gx + 8) until (gx + PODIO_W - 8)) return -1
        for (i in 0 until visiveisPodio) {
            val ry = linhaPodioY(i)
            if (my in ry until (ry + LINHA_H - 3)) {
                val idx = i + offPodio
                return if (idx < dados.podio.size) idx else -1
            }
        }
        return -1
    }

    // ============================= render =============================

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null

        method_25420(g, mouseX, mouseY, delta)
        super.method_25394(g, mouseX, mouseY, delta)

        tf.begin(g)
        EventosUi.drawMainPanel(g, tema, PANEL_X, PANEL_Y, PANEL_W, PANEL_H)
        EventosUi.drawDecos(g, tema, PANEL_X, PANEL_Y, PANEL_W)

        val font = field_22793
        EventosUi.drawPlaca(
            g, font, tema,
            if (dados.vitoria) "Raid derrotada" else "Raid encerrada",
            PANEL_X + PANEL_W / 2, PANEL_Y - 7,
        )

        val cabecalho = if (dados.vitoria) "${dados.bossNome} caiu - veja como a sala se saiu"
        else "A raid acabou sem derrotar ${dados.bossNome}"
        EventosUi.drawTexto(g, font, cabecalho, gx, PANEL_Y + 20, EventosUi.TEXT_DIM)

        // Sua posição vem com destaque — é a linha que interessa além do próprio podio.
        val pos = if (dados.minhaPosicao > 0) "Sua posicao: #${dados.minhaPosicao}" else "Sem dano"
        // Positions 1 to 3 get medal colours; 0 or below shows "Sem dano" in the dim colour.
        val corPos = when (dados.minhaPosicao) {
            1 -> EventosUi.DOURADO
            2 -> EventosUi.PRATA
            3 -> EventosUi.BRONZE
            else -> EventosUi.TEXT_DIM
        }
        EventosUi.drawChip(g, font, tema, PANEL_X + PANEL_W - 15, PANEL_Y + 16, pos, corPos)

        desenhaPodio(g, mx, my)
        desenhaLoot(g)

        EventosUi.drawTexto(g, font, "Ja esta tudo no seu inventario - nao ha o que resgatar",
            gx, fy + 6, EventosUi.TEXT_DIM)
        EventosUi.drawBotao(g, font, tema, fecharX, fy, 76, 20, "Fechar", mx, my, EventosUi.CINZA)

        // Drawn after everything else inside the canvas, so it overlaps both lists; the canvas
        // size is passed as the bounds.
        tooltip?.let {
            EventosUi.drawTooltipKit(g, font, tema, it, tooltipX, tooltipY,
                CANVAS_W, CANVAS_H, EventosUi.DOURADO)
        }
        tf.end(g)
    }

    private fun desenhaPodio(g: class_332, mx: Int, my: Int) {
        EventosUi.drawPalco(g, tema, gx, gy, PODIO_W, PODIO_H, EventosUi.DOURADO)
        val font = field_22793
        EventosUi.drawTexto(g, font, "Podio de dano", gx + 10, gy + 9, EventosUi.DOURADO)
        EventosUi.drawTextoDireita(
            g, font, "${dados.participantes} participantes",
            gx + PODIO_W - 10, gy + 9, EventosUi.TEXT_DIM,
        )

        if (dados.podio.isEmpty()) {
            EventosUi.drawTextoCentrado(g, font, "Nenhum dano registrado nesta raid",
                gx + PODIO_W / 2, gy + PODIO_H / 2, EventosUi.TEXT_DIM)
            return
        }

        // Barra relativa ao 1º: o tamanho da barra conta a história toda sem precisar ler número.
        val topo = dados.podio.first().dano.coerceAtLeast(1)
        val hover = podioAt(mx, my)

        // Clips the rows to the stage interior; the clip is closed by the `g` call right after the
        // loop, before the scrollbar is drawn.
        tf.scissor(g, gx + 4, gy + 22, gx + PODIO_W - 4, gy + PODIO_H - 4)
        for (i in 0 until visiveisPodio) {
            val idx = i + offPodio
            // Stops at the first missing entry, so a short list leaves the remaining rows empty.
            val p = dados.podio.getOrNull(idx) ?: break
            val ry = linhaPodioY(i)
            // The colour comes from the absolute index, so the medal colours stay with the top
            // three while scrolling.
            val cor = when (idx) {
                0 -> EventosUi.DOURADO
                1 -> EventosUi.PRATA
                2 -> EventosUi.BRONZE
                else -> EventosUi.CINZA
            }
            // Your own row stays highlighted even when it is not hovered.
            EventosUi.drawCard(g, tema, gx + 8, ry, PODIO_W - 16, LINHA_H - 3, p.souEu || idx == hover, cor)

            // O seu nome em destaque: você começa SEMPRE olhando para a sua própria linha.
            val corNome = if (p.souEu) EventosUi.TEXT_PRIMARY else EventosUi.TEXT_DIM
            EventosUi.drawTexto(g, font, "#${idx + 1}", gx + 16, ry + 10, cor)
            EventosUi.drawTexto(g, font, EventosUi.truncateKit(font, p.nome, 100), gx + 40, ry + 10, corNome)
            EventosUi.drawBarra(g, tema, gx + 146, ry + 11, 80, 8,
                p.dano.toFloat() / topo, cor)
            EventosUi.drawTextoDireita(g, font, EventosUi.numero(p.dano),
                gx + PODIO_W - 58, ry + 10, EventosUi.DOURADO)
            EventosUi.drawTextoDireita(g, font, "${p.premierBalls} PB",
                gx + PODIO_W - 16, ry + 10, EventosUi.TEXT_DIM)

            // A long press on a row shows the same tooltip as hovering it. The tooltip is still
            // placed at the current mouse point.
            if (idx == hover || (toque.ativo() &&
                    podioAt(toque.x, toque.y) == idx)
            ) {
                tooltip = listOf(
                    p.nome to cor,
                    "Posicao #${idx + 1} de ${dados.participantes}" to EventosUi.TEXT_DIM,
                    "" to 0,
                    "Dano: ${EventosUi.numero(p.dano)}" to EventosUi.DOURADO,
                    "Premier Balls: ${p.premierBalls}" to EventosUi.TEXT_PRIMARY,
                )
                tooltipX = mx
                tooltipY = my
            }
        }
        g.method_44380()
        EventosUi.drawScrollbar(g, tema, gx + PODIO_W - 8, gy + 24, PODIO_H - 26 - 4,
            visiveisPodio, dados.podio.size, offPodio, maxPodio, EventosUi.DOURADO)
    }

    private fun desenhaLoot(g: class_332) {
        EventosUi.drawPalco(g, tema, lootX, gy, lootW, PODIO_H, EventosUi.VERMELHO)
        val font = field_22793
        EventosUi.drawTexto(g, font, "Voce recebeu", lootX + 10, gy + 9, EventosUi.VERMELHO)

        tf.scissor(g, lootX + 4, gy + 22, lootX + lootW - 4, gy + PODIO_H - 4)
        for (i in 0 until visiveisLoot) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            val ry = gy + 26 + i * LOOT_H
            EventosUi.drawCard(g, tema, lootX + 8, ry, lootW - 16, LOOT_H - 4, false, EventosUi.VERMELHO)

            // Textos primeiro; os ícones vêm num segundo passe, logo abaixo.
            EventosUi.drawTexto(g, font,
                EventosUi.truncateKit(font, l.rotulo.string, lootW - 62),
                lootX + 46, ry + 8, EventosUi.TEXT_PRIMARY)
            EventosUi.drawTexto(g, font, l.quantidade, lootX + 46, ry + 21, EventosUi.DOURADO)
        }
        g.method_44380()

        tf.scissor(g, lootX + 4, gy + 22, lootX + lootW - 4, gy + PODIO_H - 4)
        // Second clipped pass over the same visible rows. When `l.icone` reports `method_7960`, a
        // fixed coin icon is drawn in its place, 2 units further right.
        for (i in 0 until visiveisLoot) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            val ry = gy + 26 + i * LOOT_H
            if (l.icone.method_7960()) EventosUi.drawIcone(g, EventosUi.ICO_MOEDA, lootX + 19, ry + 10)
            else g.method_51427(l.icone, lootX + 17, ry + 10)
        }
        g.method_51452()
        g.method_44380()
        EventosUi.drawScrollbar(g, tema, lootX + lootW - 8, gy + 24, PODIO_H - 26 - 4,
            visiveisLoot, dados.loot.size, offLoot, maxLoot, EventosUi.VERMELHO)
    }

    // ============================= input =============================

    private val toque = LongPress()

    /**
     * Only the x position decides which list scrolls. A positive `v` lowers the offset, for
     * example 3 to 2, and the result is clamped to the list's range.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val mx = tf.localX(mouseX).toInt()
        if (mx >= lootX) offLoot = (offLoot - v.toInt()).coerceIn(0, maxLoot)
        else offPodio = (offPodio - v.toInt()).coerceIn(0, maxPodio)
        return true
    }

    /**
     * Only the left button is handled here. It records the press point, clears the drag flag and
     * starts the long-press tracker.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX)
        val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        // Arrastar = rolagem.
        val passos = ((ly - pressY) / LINHA_H).toInt()
        if (passos != 0) {
            if (pressX.toInt() >= lootX) offLoot = (offLoot - passos).coerceIn(0, maxLoot)
            else offPodio = (offPodio - passos).coerceIn(0, maxPodio)
            pressY = ly
        }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // The flag is cleared before the early returns, so the next press always starts fresh.
        val moveu = arrastou
        arrastou = false

        if (toque.consumiu()) return true
        if (moveu) return true

        // The hit box matches the 76x20 button drawn in render; any other release just returns
        // true.
        if (mx in fecharX until (fecharX + 76) && my in fy until (fy + 20)) {
            EventosUi.playClick()
            method_25419()
        }
        return true
    }
}
