/*
 * Shows the end-of-run screen on the client, with a damage ranking and a loot list side by side on
 * a fixed 664x424 canvas that CanvasTransform scales to the window. Drawing and input share that
 * transform: each frame recomputes it, and the mouse handlers convert screen coordinates to canvas
 * units before hit-testing, so both lists scroll by wheel or drag. The single button sends SAIR.
 * Any other close sends FICAR once, guarded by the respondido flag. The footer shows a countdown
 * derived from segundosRestantes and the moment the screen was opened.
 */
package com.veldanix.gacha.dungeon.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.dungeon.common.AcaoDungeon
import com.veldanix.gacha.dungeon.common.DungeonVitoriaPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Tela de fim da run: a tabela de dano e o loot que já foi para a mochila do
 * jogador. Sair da dungeon pelo botão ou fechar a tela (ficar) são as respostas.
 */
@Environment(EnvType.CLIENT)
class DungeonVitoriaScreen(private val dados: DungeonVitoriaPayload)
    : class_437(DungeonUi.texto("Dungeon")) {

    /**
     * Maps the real screen size to the fixed canvas. The mouse handlers call localX/localY without
     * recomputing it, so they rely on the last compute done in init or render.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    /**
     * Press, move and release are forwarded here. A release it reports as consumiu never clicks
     * the button, and while it is ativo its position can open a podium tooltip.
     */
    private val toque = LongPress()
    /** Base do contador regressivo dos segundos restantes da run. */
    private val abertoEm = System.nanoTime()

    /**
     * Becomes true once the pointer moves more than 4 canvas units from the press point, so
     * releasing after a drag does not click.
     */
    private var arrastou = false
    /**
     * Canvas coordinates of the press. pressY is moved to the current position each time a drag
     * scrolls whole rows, so scrolling stays incremental.
     */
    private var pressX = 0.0
    private var pressY = 0.0
    /**
     * Index of the first visible row in each list, always clamped to 0..maxPodio() or
     * 0..maxLoot().
     */
    private var offPodio = 0
    private var offLoot = 0

    /** A ação já foi enviada; fechar a tela não envia outra. */
    private var respondido = false
    /**
     * Rebuilt while the podium is drawn, reset to null at the start of every frame, and painted
     * last so it sits above everything else.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0
    private val botaoW = 128

    /**
     * If the player's own row is off the first page, scrolls so it sits mid-list. Example: 20
     * entries with souEu at index 12 gives 12 - 8/2 = 8, clamped to 0..12, so rows 8..15 show with
     * the player fifth. A missing row gives -1, which leaves the offset at 0.
     */
    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        val meu = dados.podio.indexOfFirst { it.souEu }
        if (meu >= visiveisPodio()) offPodio = (meu - visiveisPodio() / 2).coerceIn(0, maxPodio())
    }

    override fun method_25421(): Boolean = false
    /**
     * Empty override, so the call to it inside render draws no background.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    /**
     * The mouse position is converted to canvas units before drawing, because hover checks in the
     * buttons and podium compare against canvas coordinates.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null

        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        tf.begin(ctx)
        val u = DungeonUi
        val tr = field_22793

        u.drawMainPanel(ctx, PANEL_X, PANEL_Y, PANEL_W, PANEL_H, false)
        u.drawDecos(ctx, PANEL_X, PANEL_Y, PANEL_W, false)
        val titulo = if (dados.venceu) "Run concluida" else "Run encerrada"
        u.drawPlaca(ctx, tr, titulo, CANVAS_W / 2, PANEL_Y - 7, false)

        val cab = if (dados.venceu) {
            "${dados.dungeonNome} - ${dados.bossNome} caiu na sala ${dados.sala}/${dados.salasTotal}"
        } else {
            "${dados.dungeonNome} - a run parou na sala ${dados.sala}/${dados.salasTotal}"
        }
        u.drawTexto(ctx, tr, cab, gx, 58, DungeonUi.PEDRA)

        // Chip com a posição do jogador no ranking de dano.
        val pos = if (dados.minhaPosicao > 0) "Sua posicao: #${dados.minhaPosicao}" else "Sem dano"
        // Ranks 1 to 3 get their own colours. Zero or negative positions fall to TEXT_DIM together
        // with the "Sem dano" text.
        val cor = when (dados.minhaPosicao) {
            1 -> DungeonUi.TOCHA
            2 -> DungeonUi.PEDRA
            3 -> DungeonUi.BRASA
            else -> DungeonUi.TEXT_DIM
        }
        u.drawChip(ctx, tr, PANEL_X + PANEL_W - 15, PANEL_Y + 16, pos, cor)

        desenhaPodio(ctx, mx, my)
        desenhaLoot(ctx)

        // While the countdown is above zero the footer shows the time left in mm:ss. After that it
        // switches to the fixed message.
        val rodape = if (restante() > 0) {
            "Ja esta tudo na sua mochila - a run fecha em ${DungeonUi.mmss(restante())}"
        } else {
            "Ja esta tudo na sua mochila - nao ha o que resgatar"
        }
        u.drawTexto(ctx, tr, rodape, gx, fy + 6, DungeonUi.PEDRA)

        u.drawBotao(ctx, tr, sairX, fy, botaoW, 20, "Sair da dungeon", mx, my, DungeonUi.VERMELHO)

        tooltip?.let {
            u.drawTooltipCores(ctx, tr, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, DungeonUi.TOCHA)
        }
        tf.end(ctx)
    }

    private fun desenhaPodio(ctx: class_332, mx: Int, my: Int) {
        val u = DungeonUi
        val tr = field_22793
        u.drawCardPalco(ctx, gx, gy, PODIO_W, PODIO_H, false, DungeonUi.TOCHA)
        u.drawTexto(ctx, tr, "Dano na run", gx + 10, gy + 9, DungeonUi.TOCHA)
        u.drawTextoDireita(ctx, tr, "${dados.participantes} na run",
            gx + PODIO_W - 10, gy + 9, DungeonUi.PEDRA)

        if (dados.podio.isEmpty()) {
            u.drawTextoCentrado(ctx, tr, "Nenhum dano registrado nesta run",
                gx + PODIO_W / 2, gy + PODIO_H / 2, DungeonUi.PEDRA)
            return
        }

        // The first entry's damage is the full-bar reference. Example: topo 5000 and dano 1250
        // give a bar filled to 0.25. coerceAtLeast(1) avoids dividing by zero when that damage is
        // 0.
        val topo = dados.podio.first().dano.coerceAtLeast(1L)
        val hover = podioAt(mx, my)
        // Clips rows to the card interior. The method_44380 call after the loop ends this clip
        // before the scrollbar is drawn.
        tf.scissor(ctx, gx + 4, gy + 22, gx + PODIO_W - 4, gy + PODIO_H - 4)
        for (i in 0 until visiveisPodio()) {
            val real = i + offPodio
            val p = dados.podio.getOrNull(real) ?: break
            val ry = linhaY(i)
            // Colour follows the absolute rank (real), not the visible slot, so medals stay with
            // their owners while scrolling.
            val cor = when (real) {
                0 -> DungeonUi.TOCHA
                1 -> DungeonUi.PEDRA
                2 -> DungeonUi.BRASA
                else -> DungeonUi.CINZA
            }
            u.drawCard(ctx, gx + 8, ry, PODIO_W - 16, LINHA_H - 3, p.souEu || real == hover, cor)
            u.drawTexto(ctx, tr, "#${real + 1}", gx + 16, ry + 10, cor)
            u.drawTexto(ctx, tr, u.truncateKit(tr, p.nome, 100), gx + 40, ry + 10,
                if (p.souEu) DungeonUi.TEXT_PRIMARY else DungeonUi.PEDRA)
            u.drawBarra(ctx, gx + 146, ry + 11, 80, 8, p.dano.toFloat() / topo, cor)
            u.drawTextoDireita(ctx, tr, u.numero(p.dano), gx + PODIO_W - 16, ry + 10, DungeonUi.TOCHA)
            // A touch hold over a row also opens the tooltip, but it is anchored at the mouse
            // coordinates of this frame, not at the touch point.
            if (real == hover || (toque.ativo() && podioAt(toque.x, toque.y) == real)) {
                tooltip = listOf(
                    p.nome to cor,
                    "Posicao #${real + 1} de ${dados.participantes}" to DungeonUi.PEDRA,
                    "" to 0,
                    "Dano na run: ${u.numero(p.dano)}" to DungeonUi.TOCHA,
                )
                tooltipX = mx
                tooltipY = my
            }
        }
        ctx.method_44380()
        u.drawScrollbar(ctx, gx + PODIO_W - 8, gy + 24, PODIO_H - 30, visiveisPodio(),
            dados.podio.size, offPodio, maxPodio(), DungeonUi.TOCHA)
    }

    /**
     * Drawn in two clipped passes: cards and text first, then item icons, so the icons are painted
     * after the cards. Stacks for which method_7960 is true get no icon.
     */
    private fun desenhaLoot(ctx: class_332) {
        val u = DungeonUi
        val tr = field_22793
        u.drawCardPalco(ctx, lootX, gy, lootW, PODIO_H, false, DungeonUi.BRASA)
        u.drawTexto(ctx, tr, "Voce recebeu", lootX + 10, gy + 9, DungeonUi.BRASA)
        if (dados.loot.isEmpty()) {
            u.drawTextoCentrado(ctx, tr, "Nada desta vez", lootX + lootW / 2,
                gy + PODIO_H / 2, DungeonUi.PEDRA)
            return
        }
        // Primeira passada: cartões, nomes e quantidades.
        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + PODIO_H - 4)
        for (i in 0 until visiveisLoot()) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            // Rows are LOOT_H apart. Example: i = 2 with gy = 78 gives 78 + 26 + 80 = 184.
            val ry = gy + 26 + i * LOOT_H
            u.drawCard(ctx, lootX + 8, ry, lootW - 16, LOOT_H - 4, false, DungeonUi.BRASA)
            u.drawTexto(ctx, tr, u.truncateKit(tr, l.rotulo.string, lootW - 62),
                lootX + 46, ry + 8, DungeonUi.TEXT_PRIMARY)
            u.drawTexto(ctx, tr, l.quantidade, lootX + 46, ry + 21, DungeonUi.TOCHA)
        }
        ctx.method_44380()
        // Segunda passada: só os ícones dos itens.
        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + PODIO_H - 4)
        for (i in 0 until visiveisLoot()) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            if (!l.icone.method_7960()) ctx.method_51427(l.icone, lootX + 17, gy + 36 + i * LOOT_H)
        }
        ctx.method_51452()
        ctx.method_44380()
        u.drawScrollbar(ctx, lootX + lootW - 8, gy + 24, PODIO_H - 30, visiveisLoot(),
            dados.loot.size, offLoot, maxLoot(), DungeonUi.BRASA)
    }

    // --- input: o hit-test segue o mesmo canvas que foi desenhado ------------------

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val mx = tf.localX(mouseX).toInt()
        // The side is chosen by canvas x against lootX (395). A positive v lowers the offset, so
        // scrolling up shows earlier rows.
        if (mx >= lootX) offLoot = (offLoot - v.toInt()).coerceIn(0, maxLoot())
        else offPodio = (offPodio - v.toInt()).coerceIn(0, maxPodio())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is tracked. Other buttons go to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY)
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lxm = tf.localX(mouseX); val lym = tf.localY(mouseY)
        toque.moveu(lxm.toInt(), lym.toInt())
        if (Math.abs(lxm - pressX) > 4.0 || Math.abs(lym - pressY) > 4.0) arrastou = true
        // Converts vertical drag into whole rows using LINHA_H for both lists. Example: a 65-unit
        // drag gives 2 steps, and resetting pressY drops the 3-unit remainder.
        val passos = ((lym - pressY) / LINHA_H).toInt()
        if (passos != 0) {
            // Rola a lista do lado onde o toque começou.
            if (pressX.toInt() >= lootX) offLoot = (offLoot - passos).coerceIn(0, maxLoot())
            else offPodio = (offPodio - passos).coerceIn(0, maxPodio())
            pressY = lym
        }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        val moveu = arrastou
        arrastou = false
        // A drag or a consumed touch ends here, so only a plain click inside the 128x20 rectangle
        // at x 509..637, y 378..397 sends SAIR.
        if (toque.consumiu() || moveu) return true
        if (my >= fy && my < fy + 20) {
            if (mx >= sairX && mx < sairX + botaoW) {
                DungeonUi.playClick()
                responde(AcaoDungeon.SAIR)
            }
        }
        return true
    }

    /** Envia a ação escolhida e fecha a tela. */
    private fun responde(acao: AcaoDungeon) {
        // Set before closing so that method_25419 does not also send FICAR.
        respondido = true
        DungeonNetworking.acao(acao)
        method_25419()
    }

    override fun method_25419() {
        // Any close path that did not go through responde sends FICAR exactly once.
        if (!respondido) {
            // Fechar sem responder conta como ficar.
            respondido = true
            DungeonNetworking.acao(AcaoDungeon.FICAR)
        }
        super.method_25419()
    }

    private val gx get() = 27
    private val gy get() = 78
    /**
     * 27 + 360 + 8 = 395. With lootW of 242 the loot card ends at 637, the same right edge as the
     * exit button (sairX + botaoW).
     */
    private val lootX get() = gx + PODIO_W + 8
    private val lootW get() = 242
    private val fy get() = 378
    private val sairX get() = 637 - botaoW
    private fun visiveisPodio() = 8
    private fun visiveisLoot() = 6
    /**
     * With fewer entries than visible rows this is 0 and scrolling is disabled. Example: 5 entries
     * give max(0, 5 - 8) = 0.
     */
    private fun maxPodio() = maxOf(0, dados.podio.size - visiveisPodio())
    private fun maxLoot() = maxOf(0, dados.loot.size - visiveisLoot())
    private fun linhaY(i: Int) = gy + 26 + i * LINHA_H
    /**
     * Returns the absolute podium index under the point, or -1. The 3-unit gap below each card and
     * x outside the cards both count as a miss.
     */
    private fun podioAt(mx: Int, my: Int): Int {
        if (mx !in gx + 8..gx + PODIO_W - 9) return -1
        for (i in 0 until visiveisPodio()) {
            val ry = linhaY(i)
            if (my in ry until ry + LINHA_H - 3) {
                val real = i + offPodio
                return if (real < dados.podio.size) real else -1
            }
        }
        return -1
    }

    private fun restante(): Int {
        if (dados.segundosRestantes <= 0) return 0
        // Elapsed time is truncated to whole seconds. Example: 90 seconds remaining and 35.7 s
        // elapsed give 90 - 35 = 55. A non-positive start returns 0 without timing.
        val passou = ((System.nanoTime() - abertoEm) / 1_000_000_000L).toInt()
        return (dados.segundosRestantes - passou).coerceAtLeast(0)
    }

    companion object {
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424
        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        /**
         * 664 - 24 = 640, leaving equal 12-unit margins on both sides.
         */
        private const val PANEL_W = CANVAS_W - PANEL_X * 2
        private const val PANEL_H = 380
        private const val PODIO_W = 360
        private const val PODIO_H = 282
        private const val LINHA_H = 31
        private const val LOOT_H = 40
    }
}
