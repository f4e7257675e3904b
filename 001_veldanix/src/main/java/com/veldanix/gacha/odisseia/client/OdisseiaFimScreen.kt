/*
 * Shows the end-of-run summary from an OdisseiaFimPayload received from the server, drawn on a
 * fixed 664x424 canvas that CanvasTransform maps to the window. Each frame recomputes the
 * transform, converts the mouse into canvas coordinates, and then draws the frame, header chips,
 * stats and team panel, the scrollable reward list and the footer buttons. Any tooltip is drawn
 * last, inside the same transform. Input handlers share several fields: offLoot is the reward
 * scroll offset used by the wheel, by dragging and by both loot draw passes, and pressX, pressY
 * and arrastou tell a click apart from a drag. The footer buttons send AcaoOdisseia actions
 * through OdisseiaNetworking, and two of them close the screen.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.odisseia.common.AcaoOdisseia
import com.veldanix.gacha.odisseia.common.OdisseiaFimPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs
import kotlin.math.max

// Tela de fechamento da Odisseia.
@Environment(EnvType.CLIENT)
class OdisseiaFimScreen(private val dados: OdisseiaFimPayload) :
    class_437(OdisseiaUi.texto("Odisseia")), OdisseiaTela {

    /**
     * Canvas size is 664x424, and every layout constant below is in these canvas units, not window
     * pixels.
     */
    private val tf = CanvasTransform(664, 424)
    private val modelos = OdisseiaUi.Modelos()
    private val toque = LongPress()
    /**
     * Set once the pointer moves more than 4 units from the press point. A release that follows a
     * drag does not trigger a button.
     */
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0
    /**
     * Index of the first visible reward. It is kept between 0 and maxLoot() by both the wheel and
     * the drag handlers.
     */
    private var offLoot = 0
    /**
     * Rebuilt every frame: it is cleared at the start of the render and set only while a team card
     * is hovered or long-pressed.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    /**
     * Gold after a win and red after a loss. It tints the stage border, the reason chip and the
     * tooltip.
     */
    private val acento: Int get() = if (dados.venceu) OdisseiaUi.OURO else OdisseiaUi.VERMELHO

    private val gx: Int get() = 38
    private val gy: Int get() = 86
    private val gh: Int get() = 284
    /**
     * With gx 38 and ESQ_W 350 this is 38+350+12 = 400, so lootW is 626-400 = 226.
     */
    private val lootX: Int get() = gx + ESQ_W + 12
    private val lootW: Int get() = 626 - lootX

    private val fy: Int get() = 378
    private val fecharW = 76
    private val novoW = 110
    private val rankW = 100
    /**
     * The buttons are laid out right to left with 6-unit gaps: fecharX 550, novoX 434, rankX 328.
     */
    private val fecharX: Int get() = 626 - fecharW
    private val novoX: Int get() = fecharX - 6 - novoW
    private val rankX: Int get() = novoX - 6 - rankW

    private val statW: Int get() = 107
    private val timeW: Int get() = 164
    /**
     * 86+124 = 210 is the top of the first team row.
     */
    private val timeY: Int get() = gy + 124

    /**
     * (284-30)/40 = 6 rows fit. With 10 rewards, maxLoot() is 4, and with 6 or fewer it is 0,
     * which turns off scrolling.
     */
    private fun visiveisLoot() = (gh - 30) / LOOT_H
    private fun maxLoot() = max(0, dados.loot.size - visiveisLoot())

    /**
     * Places team slots in two columns. For example, i = 3 gives col 1 and row 1, so the slot is
     * at x 38+8+170 = 216, y 236, size 164x20.
     */
    private fun timeRect(i: Int): IntArray {
        val col = i % 2
        val row = i / 2
        val x = gx + 8 + col * (timeW + 6)
        return intArrayOf(x, timeY + row * 26, timeW, 20)
    }

    /**
     * Only the first six members are tested, which matches the six slots drawn. It returns -1 when
     * no slot contains the point.
     */
    private fun timeAt(mx: Int, my: Int): Int {
        for (i in dados.equipe.indices.take(6)) {
            val r = timeRect(i)
            if (mx in r[0] until r[0] + r[2] && my in r[1] until r[1] + r[3]) return i
        }
        return -1
    }

    /** Esta tela não navega — um resultado do servidor não a afeta. */
    override fun resultado(sucesso: Boolean, mensagem: String) {}

    /**
     * Calls the base-class close directly.
     */
    override fun fecharPeloServidor() {
        super.method_25419()
    }

    override fun method_25426() {
        super.method_25426()
        // Computed here and again on every render, so the canvas follows window resizes.
        tf.compute(field_22789, field_22790)
    }

    override fun method_25421() = false

    /**
     * Left empty, so the call made during rendering draws no background.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        // The mouse is mapped into canvas space. All hit tests and hover checks compare against
        // canvas coordinates.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null

        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)
        tf.begin(ctx)
        OdisseiaUi.drawMoldura(
            ctx, field_22793,
            if (dados.venceu) "Odisseia concluída" else "Odisseia encerrada"
        )

        // Cabeçalho.
        val cab = if (dados.venceu) "Você chegou ao fim - ${dados.sala} salas em ${dados.tempo.ifBlank { "--:--" }}"
        else "Você parou na sala ${dados.sala} - ${dados.tempo.ifBlank { "--:--" }} de viagem"
        OdisseiaUi.drawTexto(
            ctx, field_22793,
            OdisseiaUi.truncateKit(field_22793, cab, 380),
            gx, 58, OdisseiaUi.TEXT_DIM
        )
        // Header chips are right-aligned from x 626. The width of the reason chip plus 6 is
        // subtracted, so the record chip sits to its left.
        var xd = 626
        if (dados.motivo.isNotBlank()) {
            xd -= OdisseiaUi.drawChipDireita(
                ctx, field_22793, xd, 54, dados.motivo, acento
            ) + 6
        }
        if (dados.novoRecorde) {
            OdisseiaUi.drawChipDireita(ctx, field_22793, xd, 54, "Novo recorde", OdisseiaUi.OURO)
        }

        desenhaResumo(ctx, mx, my, delta)
        desenhaLoot(ctx)

        val msg = OdisseiaUi.truncateKit(field_22793,
            "Tudo já está na /mochila e na carteira - nada a resgatar", rankX - gx - 8)
        // The message is truncated to end 8 units before the ranking button.
        OdisseiaUi.drawTexto(ctx, field_22793, msg, gx, fy + 6, OdisseiaUi.TEXT_DIM)
        OdisseiaUi.drawBotao(ctx, field_22793, rankX, fy, rankW, 20, "Ver ranking", mx, my, OdisseiaUi.CIANO)
        OdisseiaUi.drawBotao(ctx, field_22793, novoX, fy, novoW, 20, "Jogar de novo", mx, my, OdisseiaUi.ESMERALDA)
        OdisseiaUi.drawBotao(ctx, field_22793, fecharX, fy, fecharW, 20, "Fechar", mx, my, OdisseiaUi.CINZA)

        // Drawn after everything else so it overlaps the panels, and before tf.end so it uses the
        // same transform.
        tooltip?.let {
            OdisseiaUi.drawTooltipCores(ctx, field_22793, it, tooltipX, tooltipY, acento)
        }
        tf.end(ctx)
    }

    private fun desenhaResumo(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // tipo picks the value renderer: 1 is a clock icon plus text, 2 is the number plus hearts,
        // 3 uses the essence widget, and anything else is centered text.
        data class Stat(val rot: String, val valor: String, val cor: Int, val tipo: Int)

        OdisseiaUi.drawPalco(ctx, gx, gy, ESQ_W, gh, acento)
        OdisseiaUi.drawCeu(ctx, gx + 4, gy + 5, ESQ_W - 8, gh - 9, 8)
        OdisseiaUi.drawTexto(ctx, field_22793, "Resumo da run", gx + 10, gy + 10, acento)

        val stats = listOf(
            Stat("Salas", dados.sala.toString(), OdisseiaUi.OURO, 0),
            Stat("Tempo", dados.tempo.ifBlank { "--:--" }, OdisseiaUi.CIANO, 1),
            Stat("Cartas", dados.cartas.toString(), OdisseiaUi.ROXO, 0),
            Stat("Vidas", dados.vidas.toString(), if (dados.vidas > 0) OdisseiaUi.VERMELHO else OdisseiaUi.CINZA, 2),
            Stat("Essências", OdisseiaUi.numero(dados.essencias), OdisseiaUi.CIANO, 3),
            Stat("Recorde", dados.recorde.toString(), OdisseiaUi.OURO, 0)
        )
        // Three columns, 113 units apart (107 + 6), in two rows 44 units apart starting at y 110.
        stats.forEachIndexed { i, s ->
            val col = i % 3
            val row = i / 3
            val x = gx + 8 + col * (statW + 6)
            val y = gy + 24 + row * 44
            OdisseiaUi.drawCard(ctx, x, y, statW, 38, false, s.cor)
            OdisseiaUi.drawTextoCentrado(ctx, field_22793, s.rot, x + statW / 2, y + 9, OdisseiaUi.TEXT_DIM)
            when (s.tipo) {
                1 -> {
                    // Icon and text are centered as one block: 16 units for the icon, then the
                    // text.
                    val bloco = 16 + OdisseiaUi.larguraTexto(field_22793, s.valor)
                    val ix = x + (statW - bloco) / 2
                    OdisseiaUi.drawIcone(ctx, OdisseiaUi.ICO_RELOGIO, ix, y + 20, 12)
                    OdisseiaUi.drawTexto(ctx, field_22793, s.valor, ix + 16, y + 22, s.cor)
                }
                2 -> {
                    // At least one heart is drawn even with zero maximum lives. For example,
                    // vidasMax 3 and vidas 1 give one red heart and two faded ones, each 9 units
                    // apart.
                    val vmax = max(dados.vidasMax, dados.vidas).coerceAtLeast(1)
                    // The block width is text + 6 + vmax*9, minus the 2-unit gap after the last
                    // heart, so the block centers on the card.
                    val bloco = OdisseiaUi.larguraTexto(field_22793, s.valor) + 6 + vmax * 9 - 2
                    val ix = x + (statW - bloco) / 2
                    OdisseiaUi.drawTexto(ctx, field_22793, s.valor, ix, y + 22, s.cor)
                    for (k in 0 until vmax) {
                        OdisseiaUi.drawCoracao(
                            ctx, ix + OdisseiaUi.larguraTexto(field_22793, s.valor) + 6 + k * 9, y + 23,
                            if (k < dados.vidas) OdisseiaUi.VERMELHO else OdisseiaUi.apagado(OdisseiaUi.VERMELHO)
                        )
                    }
                }
                3 -> OdisseiaUi.drawEssencias(
                    ctx, field_22793,
                    x + (statW - OdisseiaUi.larguraEssencias(field_22793, dados.essencias)) / 2,
                    y + 22, dados.essencias, s.cor
                )
                else -> OdisseiaUi.drawTextoCentrado(ctx, field_22793, s.valor, x + statW / 2, y + 22, s.cor)
            }
        }

        // Equipe da run.
        val apagada = !dados.venceu
        OdisseiaUi.drawTexto(
            ctx, field_22793,
            if (apagada) "A equipe desta run (foi liberada)" else "A equipe desta run (fica só na história)",
            gx + 10, gy + 112, if (apagada) OdisseiaUi.TEXT_DIM else acento
        )
        val hover = timeAt(mx, my)
        if (dados.equipe.isEmpty()) {
            OdisseiaUi.drawTextoCentrado(ctx, field_22793, "Nenhum Pokémon registrado nesta run",
                gx + ESQ_W / 2, timeY + 30, OdisseiaUi.TEXT_DIM)
        }
        dados.equipe.take(6).forEachIndexed { i, p ->
            val r = timeRect(i)
            OdisseiaUi.drawCard(ctx, r[0], r[1], r[2], r[3], i == hover,
                if (apagada) OdisseiaUi.apagado(acento) else OdisseiaUi.CIANO)
            // Tints the model grey for a lost run. The tint is reset to opaque white right after,
            // so later draws are not dimmed.
            if (apagada) ctx.method_51422(0.45f, 0.45f, 0.5f, 1.0f)
            // The key combines slot index and species, so each slot keeps its own entry in
            // modelos.
            OdisseiaUi.drawModelo(ctx, tf, modelos, "eq$i:${p.species}", p,
                r[0] + 3, r[1] + 1, 24, 18, delta)
            if (apagada) ctx.method_51422(1.0f, 1.0f, 1.0f, 1.0f)
            OdisseiaUi.drawTexto(ctx, field_22793,
                OdisseiaUi.truncateKit(field_22793, p.nome, r[2] - 80),
                r[0] + 30, r[1] + 6,
                if (apagada) OdisseiaUi.TEXT_DIM else OdisseiaUi.TEXT_PRIMARY)
            OdisseiaUi.drawTextoDireita(ctx, field_22793, "LV ${p.nivel}", r[0] + r[2] - 8, r[1] + 6, OdisseiaUi.TEXT_DIM)
            // The tooltip also opens while a long press is active over this slot, so it works
            // without a hover position. It is still placed at the mouse coordinates.
            if (i == hover || (toque.ativo() && timeAt(toque.x, toque.y) == i)) {
                tooltip = OdisseiaUi.linhasPokemon(p,
                    if (apagada) OdisseiaUi.TEXT_DIM else OdisseiaUi.CIANO,
                    listOf((if (apagada) "Foi liberada - a equipe era da run" else "Ficou só na história da run") to OdisseiaUi.OURO))
                tooltipX = mx
                tooltipY = my
            }
        }

        // Three team rows take 78 units (26 each), and 6 more units of spacing follow. Each
        // optional line below is skipped when blank and moves the next one down 12 units.
        var ly = timeY + 78 + 6
        val larg = 330
        if (dados.melhorCarta.isNotBlank()) {
            desenhaPar(ctx, gx + 10, ly, "Melhor carta", dados.melhorCarta, OdisseiaUi.OURO, larg)
            ly += 12
        }
        if (dados.ultimaBatalha.isNotBlank()) {
            desenhaPar(ctx, gx + 10, ly, "Última batalha", dados.ultimaBatalha, OdisseiaUi.TEXT_SECONDARY, larg)
            ly += 12
        }
        if (dados.cooldown.isNotBlank()) {
            desenhaPar(ctx, gx + 10, ly, "Próxima Odisseia", dados.cooldown, OdisseiaUi.CIANO, larg)
        }
    }

    private fun desenhaPar(
        ctx: class_332, x: Int, y: Int, rotulo: String, valor: String, cor: Int, larg: Int
    ) {
        val r = "$rotulo:"
        OdisseiaUi.drawTexto(ctx, field_22793, r, x, y, OdisseiaUi.TEXT_DIM)
        // The value starts 6 units after the label, and its width is cut to what remains of larg.
        val dx = OdisseiaUi.larguraTexto(field_22793, r) + 6
        OdisseiaUi.drawTexto(ctx, field_22793,
            OdisseiaUi.truncateKit(field_22793, valor, larg - dx), x + dx, y, cor)
    }

    private fun desenhaLoot(ctx: class_332) {
        OdisseiaUi.drawPalco(ctx, lootX, gy, lootW, gh, OdisseiaUi.ESMERALDA)
        OdisseiaUi.drawTexto(ctx, field_22793, "Você recebeu", lootX + 10, gy + 9, OdisseiaUi.ESMERALDA)
        if (dados.loot.isEmpty()) {
            OdisseiaUi.drawTextoCentrado(ctx, field_22793, "Nada ficou desta run",
                lootX + lootW / 2, gy + gh / 2 - 4, OdisseiaUi.TEXT_DIM)
            return
        }
        // The clip keeps partly scrolled rows inside the panel. It runs from y 108 to 366, just
        // below the title.
        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + gh - 4)
        val visiveis = visiveisLoot()
        for (i in 0 until visiveis) {
            // Stops early when the offset leaves fewer than six rewards to show.
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            val ry = gy + 26 + i * LOOT_H
            OdisseiaUi.drawCard(ctx, lootX + 8, ry, lootW - 16, LOOT_H - 4, false, OdisseiaUi.ESMERALDA)
            OdisseiaUi.drawTexto(ctx, field_22793, OdisseiaUi.truncateKit(field_22793, l.rotulo.string, lootW - 62),
                lootX + 46, ry + 8, OdisseiaUi.TEXT_PRIMARY)
            OdisseiaUi.drawTexto(ctx, field_22793, l.quantidade, lootX + 46, ry + 21, OdisseiaUi.OURO)
        }
        ctx.method_44380()
        // Ícones numa segunda passada, sob o mesmo recorte; o que foi enfileirado
        // é descarregado antes de soltar o recorte.
        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + gh - 4)
        // The second pass has to use the same offLoot and row math as the first so each icon lines
        // up with its card.
        for (i in 0 until visiveisLoot()) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            val ry = gy + 26 + i * LOOT_H
            // Rewards with an empty item stack get the coin icon instead.
            if (l.icone.method_7960()) {
                OdisseiaUi.drawIcone(ctx, OdisseiaUi.ICO_MOEDA, lootX + 19, ry + 10)
            } else {
                ctx.method_51427(l.icone, lootX + 17, ry + 10)
            }
        }
        ctx.method_51452()
        ctx.method_44380()
        // Drawn after the clip is released, so the scrollbar is not cut off.
        OdisseiaUi.drawScrollbar(ctx, lootX + lootW - 8, gy + 24, gh - 30,
            visiveisLoot(), dados.loot.size, offLoot, maxLoot(), OdisseiaUi.ESMERALDA)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val mx = tf.localX(mouseX).toInt()
        // Only scrolls when the pointer is over the loot column (canvas x ≥ 400). A positive v
        // moves toward the top. The event is always consumed.
        if (mx >= lootX) offLoot = (offLoot - v.toInt()).coerceIn(0, maxLoot())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // The press point is stored in canvas units. The drag handler measures from it, both to
        // detect a drag and to count scroll steps.
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY)
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        // Passos acumulados desde o último ponto de referência (pressY).
        val passos = ((ly - pressY) / LOOT_H).toInt()
        // Uses the x where the press started, so a drag that begins in the team panel never
        // scrolls the loot.
        if (passos != 0 && pressX.toInt() >= lootX) {
            offLoot = (offLoot - passos).coerceIn(0, maxLoot())
            pressY = ly
        }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        val moveu = arrastou
        arrastou = false
        // A long press that toque reports as consumed, or any drag, ends the release here, so
        // neither one also triggers a button.
        if (toque.consumiu()) return true
        if (moveu) return true

        // All buttons share the row from y 378 to 397. Clicks outside that row are swallowed
        // without any action.
        if (my !in fy until fy + 20) return true
        when {
            mx in rankX until rankX + rankW -> {
                OdisseiaUi.playClick()
                OdisseiaNetworking.acao(AcaoOdisseia.VER_RANKING)
                return true
            }
            mx in novoX until novoX + novoW -> {
                OdisseiaUi.playClick()
                OdisseiaNetworking.acao(AcaoOdisseia.JOGAR_DE_NOVO)
                // Closes locally right after sending the replay request. Ranking, by contrast,
                // leaves the screen open.
                method_25419()
                return true
            }
            mx in fecharX until fecharX + fecharW -> {
                OdisseiaUi.playClick()
                method_25419()
                return true
            }
        }
        return true
    }

    companion object {
        private const val ESQ_W = 350
        private const val LOOT_H = 40
    }
}
