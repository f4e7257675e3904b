package com.veldanix.gacha.passe.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.passe.common.PasseRewardEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * O Passe de Batalha do jogador.
 *
 * Três abas:
 *  - PASSE (inicial): resumo da temporada, barra de progresso até o próximo
 *    nível, três cartões de destino e uma faixa com as próximas recompensas
 *    ainda não resgatadas.
 *  - RECOMPENSAS: a trilha inteira da temporada em colunas (níveis na
 *    horizontal, grátis em cima e premium embaixo). Arrasta pros lados ou
 *    rola o scroll pra percorrer os níveis; clicar numa célula resgata.
 *  - GANHAR PONTOS: a tabela de quanto vale cada ação e o aviso de onde se
 *    adquire o premium.
 *
 * Tudo é desenhado num canvas de 664x424 via CanvasTransform, com a fonte vanilla.
 */
@Environment(EnvType.CLIENT)
class PasseScreen : class_437(PasseUi.texto("Passe de Batalha")) {

    @Environment(EnvType.CLIENT)
    private enum class Aba { PASSE, RECOMPENSAS, PONTOS }

    @Environment(EnvType.CLIENT)
    companion object {
        // canvas lógico de 664x424; o painel ocupa 640x380 a partir de (12, 38)
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424
        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 640
        private const val PANEL_H = 380

        // geometria da trilha; o desenho e recompensaEm usam as mesmas medidas
        private const val COL_W = 84
        private const val COL_GAP = 6
        private const val COL_STRIDE = COL_W + COL_GAP
        private const val CELL_H = 110
        // largura da coluna dos rótulos "Grátis"/"Premium"
        private const val LABEL_W = 50
    }

    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)

    private val guiLeft = PANEL_X; private val guiTop = PANEL_Y
    private val guiW = PANEL_W; private val guiH = PANEL_H

    private var aba: Aba = Aba.PASSE

    /** Trilha: índice do primeiro nível visível. */
    private var colOffset = 0

    /** Arrastar a trilha da aba RECOMPENSAS. */
    private var dragging = false
    /** true se o arrasto andou mais de 4 px, aí o soltar não conta como clique. */
    private var dragMoved = false
    private var dragStartX = 0.0
    /** Arrasto acumulado, pixels do canvas que ainda não viraram um passo de coluna.
     *  Ao passar de um PASSO, vira a coluna e subtrai um passo, mantendo o resto. */
    private var dragRemainder = 0.0
    /** Id da recompensa sob o clique; resgata ao soltar se o arrasto não andou. */
    private var pendingReward: String? = null

    /** Detecta toque longo; um toque longo consumido não vira resgate ao soltar. */
    private val toque = LongPress()

    private var tooltip: List<String>? = null
    private var tooltipX = 0; private var tooltipY = 0

    // toast de resultado de ação
    private var toastMsg = ""
    private var toastOk = false
    private var toastTicks = 0

    private var jaCentralizou = false

    override fun method_25426() {
        super.method_25426()
        // The transform is computed here as well as every frame, so mouse clicks can be converted
        // even before the first frame is drawn.
        tf.compute(field_22789, field_22790)
        // The sync is asynchronous. The centring call below does nothing until levels exist, and
        // refreshData repeats it once they arrive.
        PasseNetworking.requestSync()
        centralizaNoNivel()
    }

    // Não pausa o jogo e não escurece o fundo: o mundo continua visível atrás
    // do painel, que tem a própria borda e fundo.
    override fun method_25421(): Boolean = false
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    fun refreshData() {
        // centraliza uma vez, na primeira vez que há recompensas
        if (!jaCentralizou && PasseClientData.rewards.isNotEmpty()) centralizaNoNivel()
        // The level list can change size after a sync, so the offset is clamped again to keep it
        // inside the new range.
        colOffset = colOffset.coerceIn(0, maxColOffset())
    }

    fun handleActionResult(success: Boolean, message: String) {
        // Action results show for 90 ticks, and a resync follows so claimed and claimable states
        // are refreshed from the server.
        toastMsg = PasseUi.limpo(message); toastOk = success; toastTicks = 90
        PasseNetworking.requestSync()
    }

    /** A trilha abre mostrando o nível ATUAL do jogador, não o 1. */
    private fun centralizaNoNivel() {
        val niveis = PasseClientData.niveis()
        if (niveis.isEmpty()) return
        // The flag is set only once levels exist. Opening the screen before the first sync leaves
        // it unset, so refreshData centres the trail when the data arrives.
        jaCentralizou = true
        // Picks the first level at or above the player's level, or the last level if the player is
        // past all of them. Subtracting 2 makes that level the third visible column. For example,
        // levels 1..20 with the player at level 7 gives idx 6 and colOffset 4, so levels 5..10 are
        // shown.
        val idx = niveis.indexOfFirst { it >= PasseClientData.level }.let { if (it < 0) niveis.lastIndex else it }
        colOffset = (idx - 2).coerceIn(0, maxColOffset())
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // recalcula o transform a cada frame e converte o mouse pra coordenada
        // local do canvas; trilho, botões e tooltip só veem coordenada local
        tf.compute(field_22789, field_22790)
        // Mouse coordinates are converted once per frame. All hover tests below compare canvas
        // coordinates, not screen pixels.
        val mx = tf.localX(mouseX.toDouble()).toInt(); val my = tf.localY(mouseY.toDouble()).toInt()

        // Each frame clears the tooltip, and only the element under the cursor sets it again while
        // drawing. The last element to set it wins.
        tooltip = null

        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        // tudo do canvas (painel, textos, toast e tooltip) sai entre begin e end
        tf.begin(ctx)
        PasseUi.drawMainPanel(ctx, guiLeft, guiTop, guiW, guiH)
        PasseUi.drawDecos(ctx, guiLeft, guiTop, guiW)
        PasseUi.drawPlaca(ctx, field_22793, tituloDaAba(), guiLeft + guiW / 2, guiTop - 7)

        when (aba) {
            Aba.PASSE -> drawAbaPasse(ctx, mx, my)
            Aba.RECOMPENSAS -> drawAbaTrilha(ctx, mx, my)
            Aba.PONTOS -> drawAbaPontos(ctx, mx, my)
        }
        drawFooter(ctx, mx, my)

        if (toastTicks > 0) drawToast(ctx)
        // Drawn last, inside the canvas transform, and kept within the 664x424 canvas bounds.
        tooltip?.let { PasseUi.drawTooltipKit(ctx, field_22793, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H) }
        tf.end(ctx)
    }

    override fun method_25393() {
        super.method_25393()
        // Counted down once per tick. The toast disappears when the count reaches 0.
        if (toastTicks > 0) toastTicks--
    }

    /** O título da placa flutuante muda conforme a ABA. */
    private fun tituloDaAba(): String = when (aba) {
        Aba.PASSE -> "Passe de Batalha"
        Aba.RECOMPENSAS -> "Recompensas"
        Aba.PONTOS -> "Ganhar Pontos"
    }

    /** Cabeçalho comum das abas: subtítulo à esquerda e um chip à direita. */
    private fun drawHeaderComum(ctx: class_332, sub: String, chip: String, corChip: Int) {
        PasseUi.drawTexto(ctx, field_22793, sub, guiLeft + 15, guiTop + 20, PasseUi.TEXT_DIM)
        val cw = PasseUi.larguraChip(field_22793, chip)
        PasseUi.drawChip(ctx, field_22793, guiLeft + guiW - 15 - cw, guiTop + 16, cw, 16, chip, corChip)
    }

    // ------------------------- ABA PASSE (hub) -------------------------

    private fun drawAbaPasse(ctx: class_332, mx: Int, my: Int) {
        val d = PasseClientData

        // cabeçalho da temporada
        val temporada = "Temporada ${d.seasonId} - termina em ${d.seasonEnd}"
        drawHeaderComum(ctx, temporada,
            if (d.premium) "Premium ativo" else "Passe grátis",
            if (d.premium) PasseUi.ROXO else PasseUi.PRATA)

        // card grande do nível COM a barra de progresso até o próximo
        val px = guiLeft + 15; val py = guiTop + 40; val pw = guiW - 30; val ph = 84
        PasseUi.drawCardPalco(ctx, px, py, pw, ph, accent = PasseUi.DOURADO)
        PasseUi.drawTexto(ctx, field_22793, "Nível ${d.level}", px + 12, py + 14, PasseUi.DOURADO)
        PasseUi.drawTexto(ctx, field_22793, "de ${d.maxLevel} níveis", px + 12, py + 28, PasseUi.TEXT_DIM)
        val pts = "${fmt(d.points)} pontos"
        PasseUi.drawTexto(ctx, field_22793, pts, px + pw - 12 - PasseUi.larguraTexto(field_22793, pts), py + 14, PasseUi.AMBAR)
        // The code treats levelEnd <= 0 as the maximum level. In that case the remaining points
        // text, the n / m mark and the next-level label are all replaced.
        val falta = if (d.levelEnd <= 0) "Nível máximo alcançado"
                    else "Faltam ${fmt(d.faltam())} para o nível ${d.level + 1}"
        PasseUi.drawTexto(ctx, field_22793, falta, px + pw - 12 - PasseUi.larguraTexto(field_22793, falta), py + 28, PasseUi.TEXT_DIM)
        // barra grande de progresso até o próximo nível
        PasseUi.drawProgresso(ctx, px + 12, py + 48, pw - 24, 11, d.fracaoNivel(), PasseUi.DOURADO)
        PasseUi.drawTexto(ctx, field_22793, "Nível ${d.level}", px + 12, py + 64, PasseUi.TEXT_DIM)
        val marca = if (d.levelEnd <= 0) fmt(d.points) else "${fmt(d.points)} / ${fmt(d.levelEnd)}"
        PasseUi.drawTexto(ctx, field_22793, marca, px + pw / 2 - PasseUi.larguraTexto(field_22793, marca) / 2, py + 64, PasseUi.PRATA)
        val prox = if (d.levelEnd <= 0) "MAX" else "Nível ${d.level + 1}"
        PasseUi.drawTexto(ctx, field_22793, prox, px + pw - 12 - PasseUi.larguraTexto(field_22793, prox), py + 64, PasseUi.TEXT_DIM)

        // os três cartões de destino, cada um com dica no hover
        val ay = guiTop + 132
        // Three cards share the width minus two 6 px gaps. For example, (640 - 30 - 12) / 3 = 199
        // px. The click handling uses the same numbers.
        val aw = (guiW - 30 - 12) / 3
        val ah = 100
        val gratis = d.rewards.count { !it.premium }
        val premium = d.rewards.count { it.premium }
        destino(ctx, guiLeft + 15, ay, aw, ah, mx, my, PasseUi.DOURADO,
            "Recompensas", "$gratis grátis - $premium premium",
            if (d.claimable > 0) "${d.claimable} para resgatar" else "Nada para resgatar",
            if (d.claimable > 0) PasseUi.ESMERALDA else PasseUi.TEXT_DIM,
            listOf("RECOMPENSAS", "A trilha inteira da temporada.",
                "Grátis em cima, premium embaixo."))
        destino(ctx, guiLeft + 15 + aw + 6, ay, aw, ah, mx, my, PasseUi.ROXO,
            "Como ganhar pontos", "Captura - derrota - NPCs", "Ver tabela",
            PasseUi.PRATA,
            listOf("GANHAR PONTOS", "Os valores exatos de cada ação.",
                "Os pontos entram sozinhos."))
        destino(ctx, guiLeft + 15 + 2 * (aw + 6), ay, aw, ah, mx, my, PasseUi.ROXO,
            "Passe premium",
            if (d.premium) "Trilha dourada liberada" else "Trilha dourada bloqueada",
            if (d.premium) "Ativo nesta temporada" else "Store.example",
            if (d.premium) PasseUi.ROXO else PasseUi.TEXT_DIM,
            listOf("PASSE PREMIUM",
                if (d.premium) "Você já tem o premium desta temporada."
                else "Sem premium as recompensas douradas ficam travadas.",
                "Adquira em store.example"))

        // preview das próximas recompensas não resgatadas
        val sy = guiTop + 240; val sh = 92
        PasseUi.drawCardPalco(ctx, guiLeft + 15, sy, guiW - 30, sh, accent = PasseUi.PRATA)
        PasseUi.drawTexto(ctx, field_22793, "Próximas recompensas", guiLeft + 23, sy + 9, PasseUi.PRATA)
        PasseUi.drawTexto(ctx, field_22793, "Ver trilha completa",
            guiLeft + guiW - 23 - PasseUi.larguraTexto(field_22793, "Ver trilha completa"), sy + 9, PasseUi.TEXT_DIM)
        // The preview shows the five lowest levels not yet claimed, mixing free and premium.
        // Locked rewards are included.
        val proximas = d.rewards.filter { !it.claimed }
            .sortedBy { it.level }.take(5)
        // Five cards share the strip width minus 16 px of side padding and four 6 px gaps. For
        // example, (640 - 30 - 16 - 24) / 5 = 114 px per card.
        val ccw = (guiW - 30 - 16 - 24) / 5
        proximas.forEachIndexed { i, r ->
            val cx = guiLeft + 23 + i * (ccw + 6); val cy = sy + 26
            val hover = mx in cx until cx + ccw && my in cy until cy + 58
            PasseUi.drawCard(ctx, cx, cy, ccw, 58, hover, if (r.premium) PasseUi.ROXO else PasseUi.PRATA)
            ctx.method_51427(r.icon, cx + 8, cy + 9)
            PasseUi.drawTexto(ctx, field_22793, "NV ${r.level}", cx + 30, cy + 11,
                if (r.premium) PasseUi.DOURADO else PasseUi.TEXT_PRIMARY)
            PasseUi.drawTexto(ctx, field_22793, PasseUi.truncateKit(field_22793, PasseUi.limpo(r.label), ccw - 16),
                cx + 8, cy + 30, PasseUi.TEXT_PRIMARY)
            val (est, cor) = estado(r)
            PasseUi.drawTexto(ctx, field_22793, est, cx + 8, cy + 43, cor)
            if (hover) { tooltip = dicaDaRecompensa(r); tooltipX = mx + 8; tooltipY = my + 8 }
        }
        if (proximas.isEmpty()) {
            PasseUi.drawTextoCentrado(ctx, field_22793, "Tudo resgatado nesta temporada!", guiLeft + guiW / 2, sy + 46, PasseUi.ESMERALDA)
        }
    }

    /** Um cartão de DESTINO da aba PASSE: título, subtítulo e estado centrados,
     *  com a dica no hover. */
    private fun destino(ctx: class_332, x: Int, y: Int, w: Int, h: Int,
                        mx: Int, my: Int, accent: Int,
                        titulo: String, sub: String, estado: String, corEstado: Int,
                        dica: List<String>) {
        val hover = mx in x until x + w && my in y until y + h
        PasseUi.drawCard(ctx, x, y, w, h, hover, accent)
        PasseUi.drawTextoCentrado(ctx, field_22793, PasseUi.truncateKit(field_22793, titulo, w - 12),
            x + w / 2, y + 50, accent)
        PasseUi.drawTextoCentrado(ctx, field_22793, PasseUi.truncateKit(field_22793, sub, w - 12),
            x + w / 2, y + 64, PasseUi.TEXT_DIM)
        PasseUi.drawTextoCentrado(ctx, field_22793, PasseUi.truncateKit(field_22793, estado, w - 12),
            x + w / 2, y + 80, corEstado)
        if (hover) { tooltip = dica; tooltipX = mx + 8; tooltipY = my + 8 }
    }

    // ---------------------- ABA RECOMPENSAS (trilha) ----------------------

    private fun trilhaX(): Int = guiLeft + 15
    private fun trilhaY(): Int = guiTop + 40
    private fun trilhaW(): Int = guiW - 30
    private fun trilhaH(): Int = 282

    /** Primeira coluna de níveis, depois da coluna de rótulos. */
    private fun colX0(): Int = trilhaX() + 8 + LABEL_W + COL_GAP
    /** Quantas colunas de níveis cabem (pelo menos uma). */
    private fun visibleCols(): Int = ((trilhaW() - 8 - LABEL_W - COL_GAP - 8 + COL_GAP) / COL_STRIDE)
        .let { if (it < 1) 1 else it }

    /**
     * For example, 20 levels with 6 visible columns gives 14. With 6 or fewer levels the result is
     * 0 and the trail cannot scroll.
     */
    private fun maxColOffset(): Int = (PasseClientData.niveis().size - visibleCols()).coerceAtLeast(0)

    private fun freeRowY(): Int = trilhaY() + 32
    private fun premRowY(): Int = trilhaY() + 148

    private fun drawAbaTrilha(ctx: class_332, mx: Int, my: Int) {
        val d = PasseClientData

        drawHeaderComum(ctx, "Trilha da temporada ${d.seasonId} - ${d.maxLevel} níveis",
            "Nível ${d.level} - ${d.claimable} disponíveis", PasseUi.DOURADO)

        val tx = trilhaX(); val ty = trilhaY(); val tw = trilhaW(); val th = trilhaH()
        PasseUi.drawCardPalco(ctx, tx, ty, tw, th, accent = PasseUi.DOURADO)

        // os dois rótulos de linha ficam na COLUNA da esquerda, sempre visíveis.
        // A faixa DE CIMA do grátis e a faixa DE BAIXO do premium.
        rotuloTrilha(ctx, tx + 8, freeRowY(), "Grátis", PasseUi.PRATA)
        rotuloTrilha(ctx, tx + 8, premRowY(), "Premium", PasseUi.ROXO)
        // linha separando a faixa grátis da premium
        PasseUi.drawLinha(ctx, tx + 8, freeRowY() + CELL_H + 3, tw - 16)

        val niveis = d.niveis()
        if (niveis.isEmpty()) {
            PasseUi.drawTextoCentrado(ctx, field_22793, "Nenhuma recompensa configurada", tx + tw / 2, ty + th / 2, PasseUi.VERMELHO)
            return
        }

        // corta o que não cabe pra não vazar por cima do painel ao arrastar
        tf.scissor(ctx, colX0() - 2, ty + 6, tx + tw - 6, ty + th - 6)
        for (c in 0 until visibleCols()) {
            // With fewer levels than columns, the loop stops at the last level and leaves the
            // remaining columns empty.
            val niv = niveis.getOrNull(colOffset + c) ?: break
            val x = colX0() + c * COL_STRIDE
            // cabeçalho da COLUNA com o nível, destaca o alcançado
            val alcancado = d.level >= niv
            PasseUi.drawChip(ctx, field_22793, x, ty + 10, COL_W, 16, "Nível $niv",
                if (alcancado) PasseUi.DOURADO else PasseUi.CINZA)
            // Only the column equal to the player's exact level gets this outline. All reached
            // columns get the gold chip.
            if (niv == d.level) PasseUi.drawBorda(ctx, x, ty + 10, COL_W, 16, PasseUi.HOVER_AZUL)

            d.recompensa(niv, premium = false)?.let { celula(ctx, x, freeRowY(), it, mx, my) }
            d.recompensa(niv, premium = true)?.let { celula(ctx, x, premRowY(), it, mx, my) }
        }
        ctx.method_44380()

        // barra de rolagem na base, com polegar proporcional à parte visível
        val trilhaLarg = visibleCols() * COL_STRIDE - COL_GAP
        val sy = ty + th - 14
        ctx.method_25294(colX0(), sy, colX0() + trilhaLarg, sy + 7, PasseUi.FIO_PRETO)
        ctx.method_25294(colX0() + 1, sy + 1, colX0() + trilhaLarg - 1, sy + 6, PasseUi.TRILHO)
        val total = niveis.size
        // The thumb width is proportional to the visible share of the levels, with a minimum of 20
        // px. With 6 visible columns the track is 534 px, so 20 levels gives 534 * 6 / 20 = 160.
        // When the levels fit on screen, the thumb fills the whole track.
        val thumbW = maxOf(20, trilhaLarg * visibleCols() / maxOf(total, visibleCols()))
        val thumbX = colX0() + (((trilhaLarg - thumbW).toFloat()
            * (colOffset.toFloat() / maxColOffset().coerceAtLeast(1))).toInt())
        ctx.method_25294(thumbX, sy + 2, thumbX + thumbW, sy + 5, PasseUi.DOURADO)
    }

    /** O rótulo da LINHA centrado na coluna de rótulos; -4 centra a fonte de
     *  8 px na altura da célula. */
    private fun rotuloTrilha(ctx: class_332, x: Int, y: Int, texto: String, cor: Int) {
        PasseUi.drawTexto(ctx, field_22793, texto, x + (LABEL_W - PasseUi.larguraTexto(field_22793, texto)) / 2, y + CELL_H / 2 - 4, cor)
    }

    /** Uma célula de RECOMPENSA da trilha, CARTÃO INTEIRO como alvo. A cor do
     *  cartão mostra o estado (resgatado verde, resgatável dourado) ou, senão,
     *  o tipo (premium roxo, grátis prata). */
    private fun celula(ctx: class_332, x: Int, y: Int, r: PasseRewardEntry, mx: Int, my: Int) {
        val hover = mx in x until x + COL_W && my in y until y + CELL_H
        // Locked means neither claimed nor claimable. This covers a level not reached, no premium,
        // or an ended season.
        val trancado = !podeResgatar(r) && !r.claimed
        val accent = when {
            r.claimed -> PasseUi.ESMERALDA
            podeResgatar(r) -> PasseUi.DOURADO
            r.premium -> PasseUi.ROXO
            else -> PasseUi.PRATA
        }
        PasseUi.drawCard(ctx, x, y, COL_W, CELL_H, hover, accent)

        // ícone centrado, escurecido quando trancado
        ctx.method_51427(r.icon, x + 34, y + 14)
        if (trancado) {
            ctx.method_25294(x + 34, y + 14, x + 34 + 16, y + 30, PasseUi.c(22, 18, 14, 154))
        }
        // rótulo em até DUAS linhas centradas
        val (l1, l2) = quebraEmDuas(PasseUi.limpo(r.label), COL_W - 8)
        val corTxt = if (trancado) PasseUi.TEXT_DIM else PasseUi.TEXT_PRIMARY
        PasseUi.drawTextoCentrado(ctx, field_22793, l1, x + COL_W / 2, y + 50, corTxt)
        if (l2.isNotEmpty()) PasseUi.drawTextoCentrado(ctx, field_22793, l2, x + COL_W / 2, y + 62, corTxt)

        // rodapé com o estado (resgatado, bloqueado, sem premium, encerrado)
        PasseUi.drawLinha(ctx, x + 8, y + 78, COL_W - 16)
        val (est, cor) = estado(r)
        PasseUi.drawTextoCentrado(ctx, field_22793, est, x + COL_W / 2, y + 86, cor)

        if (hover) { tooltip = dicaDaRecompensa(r); tooltipX = mx + 8; tooltipY = my + 8 }
    }

    /** Quebra o texto por palavra em duas linhas de até maxW: a primeira leva
     *  tudo que cabe, o resto vai truncado na segunda. */
    private fun quebraEmDuas(texto: String, maxW: Int): Pair<String, String> {
        // Text that fits is returned unchanged as a single line. If even the first word is too
        // wide, the whole text is truncated onto one line and the second line stays empty.
        if (PasseUi.larguraTexto(field_22793, texto) <= maxW) return texto to ""
        val palavras = texto.split(" ")
        val l1 = StringBuilder()
        var i = 0
        while (i < palavras.size) {
            val tentativa = if (l1.isEmpty()) palavras[i] else "$l1 ${palavras[i]}"
            if (PasseUi.larguraTexto(field_22793, tentativa) > maxW) break
            l1.clear(); l1.append(tentativa); i++
        }
        if (l1.isEmpty()) return PasseUi.truncateKit(field_22793, texto, maxW) to ""
        val resto = palavras.drop(i).joinToString(" ")
        // Only the first line is filled word by word. Everything left over goes on the second
        // line, which is truncated to maxW.
        return l1.toString() to PasseUi.truncateKit(field_22793, resto, maxW)
    }

    /**
     * The screen uses this to grey out cells and to decide whether to send a claim. The expired
     * flag blocks claims even for rewards that are unlocked and allowed.
     */
    private fun podeResgatar(r: PasseRewardEntry): Boolean =
        !r.claimed && r.unlocked && r.allowed && !PasseClientData.expired

    /**
     * The order of the checks decides which reason is shown. A claimed reward always says claimed,
     * and a locked level is reported before a missing premium.
     */
    private fun estado(r: PasseRewardEntry): Pair<String, Int> = when {
        r.claimed -> "Resgatado" to PasseUi.ESMERALDA
        !r.unlocked -> "Bloqueado" to PasseUi.TEXT_DIM
        !r.allowed -> "Sem premium" to PasseUi.ROXO
        PasseClientData.expired -> "Encerrado" to PasseUi.VERMELHO
        else -> "Resgatar" to PasseUi.DOURADO
    }

    private fun dicaDaRecompensa(r: PasseRewardEntry): List<String> = buildList {
        add(PasseUi.limpo(r.label))
        add(if (r.premium) "Trilha premium - nível ${r.level}" else "Trilha grátis - nível ${r.level}")
        add("Seu nível: ${PasseClientData.level}")
        add(when {
            r.claimed -> "Você já resgatou esta."
            !r.unlocked -> "Precisa do nível ${r.level}."
            !r.allowed -> "Precisa do passe premium."
            PasseClientData.expired -> "A temporada já encerrou."
            else -> "Toque para resgatar"
        })
    }

    // ----------------------- ABA GANHAR PONTOS -----------------------

    private fun drawAbaPontos(ctx: class_332, mx: Int, my: Int) {
        val d = PasseClientData

        drawHeaderComum(ctx, "Cada ação no mundo vira ponto de passe",
            "Seus pontos: ${fmt(d.points)}", PasseUi.AMBAR)

        // quatro cartões de CATEGORIA, dois por linha, todos com a mesma altura
        val cw = (guiW - 30 - 6) / 2; val ch = 112
        val x1 = guiLeft + 15; val y1 = guiTop + 40
        cardPontos(ctx, x1, y1, cw, ch, mx, my, PasseUi.ESMERALDA, "Capturar Pokémon",
            listOf(Triple("Normal", "+${fmt(d.pointCapture)}", PasseUi.TEXT_PRIMARY),
                Triple("Shiny", "+${fmt(d.pointShinyCapture)}", PasseUi.DOURADO),
                Triple("Lendário", "+${fmt(d.pointLegendary)}", PasseUi.ROXO)),
            listOf("CAPTURAR POKÉMON", "Vale para qualquer captura no mundo.",
                "Shiny e lendário contam mais."))
        val x2 = guiLeft + 15 + cw + 6
        cardPontos(ctx, x2, y1, cw, ch, mx, my, PasseUi.VERMELHO, "Derrotar Pokémon",
            listOf(Triple("Normal", "+${fmt(d.pointKill)}", PasseUi.TEXT_PRIMARY),
                Triple("Shiny", "+${fmt(d.pointShinyKill)}", PasseUi.DOURADO),
                Triple("Selvagens", "Só no mundo", PasseUi.TEXT_DIM)),
            listOf("DERROTAR POKÉMON", "Só selvagens contam.",
                "Derrotar em batalha de treinador não dá ponto."))
        val y2 = guiTop + 40 + ch + 6
        cardPontos(ctx, x1, y2, cw, ch, mx, my, PasseUi.ROXO, "Batalha de treinador",
            listOf(Triple("Warp treinadores", "Sim", PasseUi.ESMERALDA),
                Triple("NPCs de área VIP", "Sim", PasseUi.ESMERALDA),
                Triple("PvP entre jogadores", "Não", PasseUi.TEXT_DIM)),
            listOf("BATALHA DE TREINADOR", "Os NPCs dos warps e das áreas VIP.",
                "PvP não conta para o passe."))
        cardPontos(ctx, x2, y2, cw, ch, mx, my, PasseUi.DOURADO, "Temporada ${d.seasonId}",
            listOf(Triple("Termina em", d.seasonEnd, PasseUi.TEXT_PRIMARY),
                Triple("Nível máximo", "${d.maxLevel}", PasseUi.DOURADO),
                Triple("Ao virar a temporada", "Tudo reseta", PasseUi.VERMELHO)),
            listOf("TEMPORADA", "Quando a season muda o progresso zera.",
                "As recompensas não resgatadas se perdem."))

        // faixa de rodapé: os pontos entram sozinhos e o premium vem da loja
        val ny = y2 + ch + 6
        PasseUi.drawCardPalco(ctx, guiLeft + 15, ny, guiW - 30, 46, accent = PasseUi.PRATA)
        PasseUi.drawTexto(ctx, field_22793, "Os pontos entram sozinhos - não precisa de comando.",
            guiLeft + 27, ny + 12, PasseUi.TEXT_PRIMARY)
        PasseUi.drawTexto(ctx, field_22793, "O passe premium libera a trilha dourada em store.example",
            guiLeft + 27, ny + 26, PasseUi.TEXT_DIM)
    }

    /** Um cartão de CATEGORIA da aba de pontos: título na cor do destaque, um
     *  divisor e embaixo as linhas rótulo/valor, cada valor com a própria cor. */
    private fun cardPontos(ctx: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int,
                           accent: Int, titulo: String, linhas: List<Triple<String, String, Int>>,
                           dica: List<String>) {
        val hover = mx in x until x + w && my in y until y + h
        PasseUi.drawCardPalco(ctx, x, y, w, h, accent = accent)
        PasseUi.drawTexto(ctx, field_22793, titulo, x + 12, y + 14, accent)
        PasseUi.drawLinha(ctx, x + 12, y + 28, w - 24)
        linhas.forEachIndexed { i, (rotulo, valor, cor) ->
            val yy = y + 38 + i * 18
            PasseUi.drawTexto(ctx, field_22793, rotulo, x + 12, yy, PasseUi.TEXT_DIM)
            PasseUi.drawTexto(ctx, field_22793, valor, x + w - 12 - PasseUi.larguraTexto(field_22793, valor), yy, cor)
        }
        if (hover) { tooltip = dica; tooltipX = mx + 8; tooltipY = my + 8 }
    }

    // --------------------------- RODAPÉ ---------------------------

    private fun drawFooter(ctx: class_332, mx: Int, my: Int) {
        val fy = guiTop + guiH - 40
        when (aba) {
            Aba.PASSE -> {
                PasseUi.drawTexto(ctx, field_22793, "Premium em store.example", guiLeft + 15, fy + 6, PasseUi.TEXT_DIM)
                PasseUi.drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 76, fy, 76, 20, "Fechar", mx, my, PasseUi.CINZA)
            }
            Aba.RECOMPENSAS -> {
                PasseUi.drawBotao(ctx, field_22793, guiLeft + 15, fy, 30, 20, "<", mx, my, PasseUi.CINZA, habilitado = colOffset > 0)
                val niveis = PasseClientData.niveis()
                val de = niveis.getOrElse(colOffset) { 0 }
                // minOf clamps the last visible index when there are fewer levels than columns.
                // With no levels at all, both ends fall back to 0.
                val ate = niveis.getOrElse(minOf(colOffset + visibleCols() - 1, niveis.size - 1)) { 0 }
                PasseUi.drawBotao(ctx, field_22793, guiLeft + 51, fy, 120, 20, "Níveis $de-$ate", mx, my, PasseUi.DOURADO, false)
                PasseUi.drawBotao(ctx, field_22793, guiLeft + 177, fy, 30, 20, ">", mx, my, PasseUi.CINZA, habilitado = colOffset < maxColOffset())

                PasseUi.drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 84 - 6 - 134, fy, 134, 20,
                    "Resgatar tudo", mx, my, PasseUi.ESMERALDA, PasseClientData.claimable > 0)
                PasseUi.drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 84, fy, 84, 20, "Voltar", mx, my, PasseUi.CINZA)
            }
            Aba.PONTOS -> {
                PasseUi.drawBotao(ctx, field_22793, guiLeft + (guiW - 122 - 84 - 6) / 2, fy, 122, 20,
                    "Recompensas", mx, my, PasseUi.DOURADO)
                PasseUi.drawBotao(ctx, field_22793, guiLeft + (guiW - 122 - 84 - 6) / 2 + 128, fy, 84, 20, "Voltar", mx, my, PasseUi.CINZA)
            }
        }
    }

    // ----------------------------- TOAST -----------------------------

    private fun drawToast(ctx: class_332) {
        val cor = if (toastOk) PasseUi.ESMERALDA else PasseUi.VERMELHO
        // The text is truncated to leave room for the 24 px padding, and the card width is capped
        // at the panel width minus 40.
        val msg = PasseUi.truncateKit(field_22793, toastMsg, guiW - 80)
        val w = (PasseUi.larguraTexto(field_22793, msg) + 24).coerceAtMost(guiW - 40)
        val x = guiLeft + (guiW - w) / 2; val y = guiTop + guiH - 66
        // The depth offset is applied inside its own push and pop, so the toast sits above the
        // cards and nothing drawn after it is shifted.
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 380f)
        PasseUi.drawCard(ctx, x, y, w, 18, accent = cor)
        PasseUi.drawTextoCentrado(ctx, field_22793, msg, x + w / 2, y + 6, cor)
        ctx.method_51448().method_22909()
    }

    // ------------------------ INPUT ------------------------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val my = tf.localY(mouseY).toInt()
        val mx = tf.localX(mouseX).toInt()
        val fy = guiTop + guiH - 40

        when (aba) {
            Aba.PASSE -> {
                if (dentro(mx, my, guiLeft + guiW - 15 - 76, fy, 76, 20)) { PasseUi.playClick(); method_25419(); return true }
                val ay = guiTop + 132
                val aw = (guiW - 30 - 12) / 3
                // Only the first two destination cards react to clicks. The premium card shows a
                // hover hint only.
                if (my in ay until ay + 100) {
                    if (dentro(mx, my, guiLeft + 15, ay, aw, 100)) {
                        PasseUi.playClick(); aba = Aba.RECOMPENSAS; centralizaNoNivel(); return true
                    }
                    if (dentro(mx, my, guiLeft + 15 + aw + 6, ay, aw, 100)) {
                        PasseUi.playClick(); aba = Aba.PONTOS; return true
                    }
                }
                val sy = guiTop + 240
                // Only the y range is tested, so a click anywhere across the width of the preview
                // strip opens the trail.
                if (my in sy until sy + 92) { PasseUi.playClick(); aba = Aba.RECOMPENSAS; centralizaNoNivel(); return true }
            }
            Aba.RECOMPENSAS -> {
                if (dentro(mx, my, guiLeft + 15, fy, 30, 20)) {
                    // This returns true even when the button is disabled, so the click is not
                    // passed on to the base screen.
                    if (colOffset > 0) { PasseUi.playClick(); colOffset-- }
                    return true
                }
                if (dentro(mx, my, guiLeft + 177, fy, 30, 20)) {
                    if (colOffset < maxColOffset()) { PasseUi.playClick(); colOffset++ }
                    return true
                }
                if (dentro(mx, my, guiLeft + guiW - 15 - 84 - 6 - 134, fy, 134, 20)) {
                    if (PasseClientData.claimable > 0) { PasseUi.playClick(); PasseNetworking.claimAll() }
                    return true
                }
                if (dentro(mx, my, guiLeft + guiW - 15 - 84, fy, 84, 20)) {
                    PasseUi.playClick(); aba = Aba.PASSE; return true
                }
                // clique na área da trilha começa um arrasto; soltar sem mover
                // em cima da mesma célula resgata
                val colX0 = colX0()
                // The press area starts after the label column and stops 6 px short of the trail's
                // right edge, matching the clip region used when drawing. Presses on the labels
                // therefore never start a drag.
                if (mx in colX0 until trilhaX() + trilhaW() - 6 && my in trilhaY() until trilhaY() + trilhaH()) {
                    dragging = true; dragMoved = false; toque.press(mx, my)
                    dragStartX = tf.localX(mouseX); dragRemainder = 0.0
                    // This is null when the press lands between cells or between the two rows. The
                    // drag still works, but releasing will not claim anything.
                    pendingReward = recompensaEm(mx, my)?.id
                    return true
                }
            }
            Aba.PONTOS -> {
                val bx = guiLeft + (guiW - 122 - 84 - 6) / 2
                if (dentro(mx, my, bx, fy, 122, 20)) { PasseUi.playClick(); aba = Aba.RECOMPENSAS; centralizaNoNivel(); return true }
                if (dentro(mx, my, bx + 128, fy, 84, 20)) { PasseUi.playClick(); aba = Aba.PASSE; return true }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (button == 0 && dragging) {
            toque.moveu(tf.localX(mouseX).toInt(), tf.localY(mouseY).toInt())
            // The distance is measured from the press point, not summed along the path. Once it
            // passes 4 canvas px, dragMoved stays true even if the cursor returns to the start.
            if (kotlin.math.abs(tf.localX(mouseX) - dragStartX) > 4.0) dragMoved = true
            // deltaX vem em px DE TELA, vira px do canvas (÷ escala).
            // Acumula o resto pra virar uma coluna POR PASSO cheio.
            dragRemainder += deltaX / tf.scale
            // A rightward drag (positive deltaX) moves back to earlier levels, and a leftward drag
            // moves forward. Each full stride of 90 canvas px moves one column, and the leftover
            // carries into the next event. For example, at scale 2 a deltaX of 200 screen px adds
            // 100 canvas px, which moves one column and leaves 10. The offset is clamped at each
            // step, so dragging past either end stops there.
            while (dragRemainder >= COL_STRIDE) { colOffset = (colOffset - 1).coerceAtLeast(0); dragRemainder -= COL_STRIDE }
            while (dragRemainder <= -COL_STRIDE) { colOffset = (colOffset + 1).coerceAtMost(maxColOffset()); dragRemainder += COL_STRIDE }
            return true
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0 && dragging) {
            val my = tf.localY(mouseY).toInt()
            val mx = tf.localX(mouseX).toInt()
            dragging = false
            val moved = dragMoved; val alvo = pendingReward
            // All drag state is cleared before any early return below, so the next press always
            // starts from a clean state.
            dragMoved = false; pendingReward = null; dragRemainder = 0.0
            // toque longo consumido: não conta como clique no cartão
            if (toque.consumiu()) return true
            if (!moved && alvo != null) {
                // sem movimento e solto na mesma célula: é um CLIQUE, resgata
                val solto = recompensaEm(mx, my)
                // A claim needs the press and the release over the same reward id. Pressing one
                // card and releasing on another, or over a gap, does nothing.
                if (solto?.id == alvo) {
                    val r = PasseClientData.rewards.firstOrNull { it.id == alvo }
                    if (r != null && podeResgatar(r)) {
                        PasseUi.playClick(); PasseNetworking.claim(r.id); return true
                    }
                    // sem resgate possível, explica o PORQUÊ (sem premium,
                    // bloqueado, encerrado)
                    if (r != null) { toastMsg = estado(r).first; toastOk = false; toastTicks = 60 }
                    return true
                }
            }
            return true
        }
        return super.method_25406(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontal: Double, vertical: Double): Boolean {
        if (aba == Aba.RECOMPENSAS && vertical != 0.0) {
            // Each wheel notch moves one column, whatever its size. Scrolling up goes back to
            // earlier levels. This works anywhere on the screen while the RECOMPENSAS tab is open.
            colOffset = (colOffset + (if (vertical > 0) -1 else 1)).coerceIn(0, maxColOffset())
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical)
    }

    /** Qual recompensa está embaixo do cursor na coluna de níveis VISÍVEL
     *  (espelha a geometria do desenho, níveis na horizontal, grátis/premium
     *  em linhas). */
    private fun recompensaEm(mx: Int, my: Int): PasseRewardEntry? {
        // This repeats the column and row loop of drawAbaTrilha with the same colX0, COL_STRIDE
        // and row positions. If the drawing geometry changes, this must change with it, or clicks
        // will land on the wrong cell.
        val niveis = PasseClientData.niveis()
        for (c in 0 until visibleCols()) {
            val niv = niveis.getOrNull(colOffset + c) ?: break
            val x = colX0() + c * COL_STRIDE
            if (mx !in x until x + COL_W) continue
            if (my in freeRowY() until freeRowY() + CELL_H) return PasseClientData.recompensa(niv, premium = false)
            if (my in premRowY() until premRowY() + CELL_H) return PasseClientData.recompensa(niv, premium = true)
        }
        return null
    }

    private fun dentro(mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int) =
        mx in x until x + w && my in y until y + h

    /** "1.234.567" com ponto de milhar. */
    private fun fmt(n: Int): String = n.toString().reversed().chunked(3).joinToString(".").reversed()
}
