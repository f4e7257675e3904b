/*
 * Draws a dungeon picker for solo or clan mode on a fixed 664 x 424 canvas scaled to the window,
 * and turns a tap on a dungeon row into an entry request. Each frame recomputes the canvas
 * transform, converts the mouse to canvas units and clears the tooltip. It then draws the header,
 * two info cards, the scrolled rows, the footer and the toast; the tooltip is drawn last, using
 * whichever element set it. Rows come from DungeonClientData, which DungeonNetworking.requestSync
 * is asked to refresh on open and after each action result. Input runs press, drag, release: press
 * records the row under the pointer, drag scrolls one row per 90 canvas units, and release enters
 * a dungeon only for an unmoved tap that ends on the same row.
 */
package com.veldanix.gacha.dungeon.client

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.dungeon.common.DungeonEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923
import org.joml.Quaternionf
import kotlin.math.abs
import kotlin.math.max

/** Navegador de dungeons num quadro virtual de 664 x 424. */
@Environment(EnvType.CLIENT)
class DungeonScreen(val clanMode: Boolean) : class_437(DungeonUi.texto("Dungeons")) {

    /**
     * Maps window pixels onto the 664 x 424 canvas, and every coordinate below is in canvas units.
     * It is recomputed on open and on every frame, so a resize takes effect before any mouse
     * position is converted.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    private val guiLeft = PANEL_X
    private val guiTop = PANEL_Y
    private val guiW = PANEL_W
    private val guiH = PANEL_H
    /**
     * List box on the canvas: x 27, y 154, width 610, height 204. Its first 22 units hold the
     * title, so the rows and the drag area start at y 176.
     */
    private val listX = guiLeft + 15
    private val listY = guiTop + 116
    private val listW = guiW - 30
    private val listH = 204

    /**
     * Index of the first dungeon shown. scrollBy, the footer arrows and refreshData all keep it
     * within 0..maxScroll().
     */
    private var scrollOffset = 0

    // Arraste da lista, separado do toque numa linha.
    private var dragging = false
    private var dragMoved = false
    private var dragStartY = 0.0
    /**
     * Drag distance in canvas units that has not yet been turned into whole-row scroll steps.
     */
    private var dragRemainder = 0.0
    /**
     * Dungeon index under the pointer at press time, or -1. Release acts only if rowAt returns
     * this same index.
     */
    private var pendingRow = -1
    private val toque = LongPress()

    /**
     * Set by whichever card or row is hovered during a frame, with the last one drawn winning. It
     * is drawn after everything else, so it sits on top, and it is cleared at the start of each
     * frame.
     */
    private var tooltip: List<String>? = null
    private var tooltipX = 0
    private var tooltipY = 0
    private var toastMsg = ""
    private var toastOk = false
    /**
     * Counts down once per method_25393 call, and the toast is drawn while it is above zero.
     */
    private var toastTicks = 0

    /**
     * Caches keyed by dungeon id, so the boss species string is parsed once per id rather than on
     * every frame.
     */
    private val bossStates = HashMap<String, FloatingState>()
    private val bossSpecies = HashMap<String, class_2960?>()
    private val bossAspects = HashMap<String, Set<String>>()

    private val accent get() = DungeonUi.accent(clanMode)
    private val divisor get() = if (clanMode) DungeonUi.DIVISOR_CLA else DungeonUi.DIVISOR

    /**
     * Recomputes the transform for the current field_22789 x field_22790 and asks for fresh data
     * for this mode.
     */
    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        DungeonNetworking.requestSync(clanMode)
    }

    override fun method_25421(): Boolean = false
    /**
     * This override is empty, so the explicit call in method_25394 draws nothing behind the panel.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    /**
     * Only clamps the offset to the current list. For example, offset 3 with 4 dungeons and 2
     * visible rows becomes 2.
     */
    fun refreshData() {
        scrollOffset = scrollOffset.coerceAtMost(maxScroll())
    }

    /**
     * Shows the message for 90 ticks, green on success and red otherwise. It re-requests data in
     * either case, so cooldowns and allowed flags can reflect the action.
     */
    fun handleActionResult(success: Boolean, message: String) {
        toastMsg = DungeonUi.limpo(message)
        toastOk = success
        toastTicks = 90
        DungeonNetworking.requestSync(clanMode)
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        // The mouse is converted to canvas units once per frame, and every hover test below
        // compares against these values, not the raw window position.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null

        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Everything between begin and end is drawn in canvas units. The tooltip goes in last so
        // it overlaps the panels and the toast.
        tf.begin(ctx)

        DungeonUi.drawMainPanel(ctx, guiLeft, guiTop, guiW, guiH, clanMode)
        DungeonUi.drawDecos(ctx, guiLeft, guiTop, guiW, clanMode)
        val tr = field_22793
        DungeonUi.drawPlaca(ctx, tr, if (clanMode) "Convocar Dungeon" else "Jogar Dungeon", guiLeft + guiW / 2, guiTop - 7, clanMode)

        drawHeader(ctx, mx, my)
        drawInfoCards(ctx, mx, my)
        drawLista(ctx, mx, my, delta)
        drawFooter(ctx, mx, my)
        if (toastTicks > 0) drawToast(ctx)

        tooltip?.let { DungeonUi.drawTooltipKit(ctx, tr, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, accent) }
        tf.end(ctx)
    }

    override fun method_25393() {
        super.method_25393()
        if (toastTicks > 0) toastTicks--
    }

    private fun drawHeader(ctx: class_332, mx: Int, my: Int) {
        val sub = if (clanMode) "Convocação global do clã - entrada por /dungeon aceitar"
        else "Modo individual - seu progresso aqui é pessoal"
        val tr = field_22793
        DungeonUi.drawTexto(ctx, tr, sub, guiLeft + 15, guiTop + 20, DungeonUi.TEXT_DIM)

        val chip = if (clanMode) "Cooldown de clã: ${cooldownRotulo()}" else "Cooldown fixo: ${cooldownRotulo()}"
        val cw = DungeonUi.larguraTexto(tr, chip) + 16
        DungeonUi.drawCard(ctx, guiLeft + guiW - 15 - cw, guiTop + 16, cw, 16, false, accent)
        DungeonUi.drawTextoCentrado(ctx, tr, chip, guiLeft + guiW - 15 - cw / 2, guiTop + 21, accent)
    }

    /**
     * Formats cooldownHours: 2.0 gives "2h", 1.5 gives "1.5h", and null, zero or a negative value
     * gives "sem". With no argument it uses the first dungeon in the list, which is what the
     * header chip shows.
     */
    private fun cooldownRotulo(d: DungeonEntry? = DungeonClientData.dungeons.firstOrNull()): String {
        val h = d?.cooldownHours ?: 0.0
        if (h <= 0) return "sem"
        return if (h == h.toInt().toDouble()) "${h.toInt()}h" else "${h}h"
    }

    /** Dois cartões explicativos acima da lista. */
    private fun drawInfoCards(ctx: class_332, mx: Int, my: Int) {
        val gap = 6
        // Two equal cards fill the list width, (640 - 30 - 6) / 2 = 302 units each.
        val w = (guiW - 30 - gap) / 2
        val y = guiTop + 40
        val h = 68

        cardInfo(
            ctx, guiLeft + 15, y, w, h,
            titulo = if (clanMode) "Convocação de dungeon" else "Entrar em dungeon",
            linhas = if (clanMode) listOf("Convocação global do clã.", "Entrada por /dungeon aceitar.", "Cooldown separado do solo.")
                     else listOf("Modo individual, sem grupo.", "Clã fica em /dungeon convocar.", "Clique em uma dungeon para iniciar."),
            cor = accent, mx, my,
            dica = if (clanMode) listOf(
                "CONVOCAÇÃO DE DUNGEON",
                "Avisa o clã em todos os servidores.",
                "Quem aceitar entra junto na instância.",
            ) else listOf(
                "ENTRAR EM DUNGEON",
                "Modo individual: só você entra.",
                "O cooldown de solo não mistura com o de clã.",
            ),
        )

        cardInfo(
            ctx, guiLeft + 15 + w + gap, y, w, h,
            titulo = if (clanMode) "Modo clã" else "Cooldown",
            linhas = if (clanMode) listOf(
                "Avisa os membros em todos os servidores.",
                "Somente membros podem aceitar.",
                if (DungeonClientData.hasClan) "Seu clã: ${DungeonUi.limpo(DungeonClientData.clanName)}" else "Você não está em um clã.",
            ) else listOf(
                "Solo e clã não se misturam.",
                "Cada dungeon tem o seu tempo.",
                "O tempo restante aparece na linha.",
            ),
            cor = DungeonUi.PEDRA, mx, my,
            dica = if (clanMode) listOf(
                "MODO CLÃ",
                "Só o líder e admins convocam.",
                "O lobby fica aberto por 5 minutos.",
            ) else listOf(
                "COOLDOWN",
                "Contado por dungeon, não global.",
                "Entrar de clã não gasta o cooldown de solo.",
            ),
        )
    }

    private fun cardInfo(
        ctx: class_332, x: Int, y: Int, w: Int, h: Int, titulo: String,
        linhas: List<String>, cor: Int, mx: Int, my: Int, dica: List<String>,
    ) {
        // Hover is tested on the canvas mouse position against the card's half-open box. A hovered
        // card replaces any tooltip set earlier in the frame.
        val hover = mx in x until x + w && my in y until y + h
        DungeonUi.drawCardPalco(ctx, x, y, w, h, false, cor)
        val tr = field_22793
        DungeonUi.drawTexto(ctx, tr, titulo, x + 12, y + 10, cor)
        DungeonUi.drawLinha(ctx, x + 12, y + 24, w - 24, divisor)
        // Each line is truncated to the card's inner width and placed 13 units below the previous
        // one, starting at y + 30.
        linhas.forEachIndexed { i, l ->
            DungeonUi.drawTexto(ctx, tr, DungeonUi.truncateKit(tr, l, w - 24), x + 12, y + 30 + i * 13, DungeonUi.TEXT_DIM)
        }
        if (hover) { tooltip = dica; tooltipX = mx + 8; tooltipY = my + 8 }
    }

    // ---- lista -------------------------------------------------------------

    private fun visibleRows(): Int = max(1, (listH - 22) / ROW_STRIDE)
    /**
     * With listH 204 and a 90-unit stride, visibleRows gives (204 - 22) / 90 = 2 rows. So with 5
     * dungeons the offset can range from 0 to 3.
     */
    private fun maxScroll(): Int = max(0, DungeonClientData.dungeons.size - visibleRows())
    /**
     * Page number from the offset with 2 rows per page: offset 0 is page 1, offsets 1 and 2 are
     * page 2, and offset 3 is page 3. paginas rounds the count up, so 5 dungeons give 3 pages.
     */
    private fun paginaAtual(): Int = (scrollOffset + visibleRows() - 1) / max(1, visibleRows()) + 1
    private fun paginas(): Int = max(1, (DungeonClientData.dungeons.size + visibleRows() - 1) / visibleRows())

    private fun drawLista(ctx: class_332, mx: Int, my: Int, delta: Float) {
        DungeonUi.drawCardPalco(ctx, listX, listY, listW, listH, false, accent)
        val tr = field_22793
        DungeonUi.drawTexto(ctx, tr,
            if (clanMode) "Dungeons liberadas para clã" else "Dungeons liberadas para solo",
            listX + 10, listY + 9, accent)
        // Right-hand header text: the clan name in clan mode, otherwise
        // DungeonClientData.prontas() out of the list size.
        val direita = if (clanMode) {
            if (DungeonClientData.hasClan) "Clã: ${DungeonUi.limpo(DungeonClientData.clanName)}" else "Sem clã"
        } else {
            "${DungeonClientData.prontas()} de ${DungeonClientData.dungeons.size}"
        }
        DungeonUi.drawTexto(ctx, tr, direita, listX + listW - 10 - DungeonUi.larguraTexto(tr, direita), listY + 9, DungeonUi.TEXT_DIM)

        // An empty list draws a message and returns before the clip, the rows and the scrollbar.
        if (DungeonClientData.dungeons.isEmpty()) {
            DungeonUi.drawTextoCentrado(ctx, tr, "Nenhuma dungeon disponível", listX + listW / 2, listY + listH / 2 - 12, DungeonUi.VERMELHO)
            DungeonUi.drawTextoCentrado(ctx, tr,
                if (clanMode) "Nenhuma dungeon permite convocação por clã." else "Nenhuma dungeon permite o modo solo.",
                listX + listW / 2, listY + listH / 2 + 2, DungeonUi.TEXT_DIM)
            return
        }

        // Clips rows to the inside of the list box. drawBoss replaces this with its own clip and
        // then sets this same rectangle again, so the two rectangles must stay in step.
        tf.scissor(ctx, listX + 6, listY + 22, listX + listW - 6, listY + listH - 6)
        // Draws at most visibleRows() rows starting at scrollOffset. getOrNull stops the loop
        // early on a last page that is only partly filled.
        for (row in 0 until visibleRows()) {
            val idx = scrollOffset + row
            val d = DungeonClientData.dungeons.getOrNull(idx) ?: break
            drawRow(ctx, d, listX + 8, rowY(row), listW - 16, ROW_H, mx, my, delta, idx)
        }
        ctx.method_44380()

        DungeonUi.drawScrollbar(ctx, listX + listW - 8, listY + 24, listH - 32,
            visibleRows(), DungeonClientData.dungeons.size, scrollOffset, maxScroll(), accent)
    }

    /**
     * Row i starts 26 units below the list top, with rows 90 apart. At 84 units tall, each row
     * leaves a 6-unit gap, so rows land at y 180 and 270.
     */
    private fun rowY(i: Int): Int = listY + 26 + i * ROW_STRIDE

    /**
     * Maps a canvas point to a dungeon index. It returns -1 when the point is outside the row
     * column, past the end of the list, or in a gap between rows. Row hover, press and release all
     * use it, so they agree on what is under the pointer.
     */
    private fun rowAt(mx: Int, my: Int): Int {
        if (mx !in (listX + 8)..(listX + listW - 8)) return -1
        for (i in 0 until visibleRows()) {
            val idx = scrollOffset + i
            if (idx >= DungeonClientData.dungeons.size) return -1
            val y = rowY(i)
            if (my in y until (y + ROW_H)) return idx
        }
        return -1
    }

    /**
     * Linha de dungeon: modelo do boss à esquerda, título e tags (h. 26),
     * métricas (h. 48), requisito (h. 64) e o botão de entrada à direita.
     */
    private fun drawRow(
        ctx: class_332, d: DungeonEntry, x: Int, y: Int, w: Int, h: Int,
        mx: Int, my: Int, delta: Float, idx: Int,
    ) {
        // Hover uses the same hit test as taps, so the highlighted row is exactly the one a tap
        // would enter.
        val hover = rowAt(mx, my) == idx
        DungeonUi.drawCard(ctx, x, y, w, h, hover, accent)

        // Modelo do boss, sem moldura atrás.
        drawBoss(ctx, d, x + 8, y, h, delta)

        // Text starts 84 units in, past the boss area, and the button takes the right 132 units
        // plus a 12-unit margin. In a 594-wide row, ex is x + 450, so the title gets 450 - 84 - 42
        // = 324 units after the icon.
        val tx = x + 84
        val botaoW = 132
        val ex = x + w - 12 - botaoW
        // Título com o ícone antes, engolindo parte da largura.
        ctx.method_51427(d.icon, tx, y + 7)
        val tr = field_22793
        DungeonUi.drawTexto(ctx, tr, DungeonUi.truncateKit(tr, DungeonUi.limpo(d.displayName), ex - tx - 42), tx + 21, y + 11, accent)

        // Faixa 1 - como se entra.
        var bx = tx
        // drawTag returns the tag's width. Adding that width plus 5 lays the tags out left to
        // right on one line.
        if (clanMode) {
            bx += DungeonUi.drawTag(ctx, tr, bx, y + 26, "Clã", DungeonUi.AMETISTA) + 5
            bx += DungeonUi.drawTag(ctx, tr, bx, y + 26, "${d.minPlayers}-${d.maxPlayers} membros", DungeonUi.PEDRA) + 5
        } else {
            bx += DungeonUi.drawTag(ctx, tr, bx, y + 26, "Solo", DungeonUi.TOCHA) + 5
        }
        bx += DungeonUi.drawTag(ctx, tr, bx, y + 26, "${d.durationMinutes}min", DungeonUi.PEDRA) + 5
        bx += DungeonUi.drawTag(ctx, tr, bx, y + 26, "${d.rooms} salas", DungeonUi.PEDRA) + 5
        if (d.permission.isNotEmpty()) DungeonUi.drawTag(ctx, tr, bx, y + 26, "Permissão", DungeonUi.AMETISTA)

        // Métricas em rótulo e valor; o requisito vai numa segunda linha.
        var px = tx
        // The label and value pairs use the same running-x layout, spaced 14 units apart.
        px += DungeonUi.drawPar(ctx, tr, px, y + 48, "Custo", custoRotulo(d), DungeonUi.TEXT_PRIMARY) + 14
        px += DungeonUi.drawPar(ctx, tr, px, y + 48, "Boss", DungeonUi.limpo(d.boss), DungeonUi.VERMELHO) + 14
        DungeonUi.drawPar(ctx, tr, px, y + 48, "Cooldown", cooldownRotulo(d), DungeonUi.PEDRA)

        // The requirement goes on its own line at y + 64, and only when an item id is set.
        if (d.requirementItem.isNotEmpty()) {
            DungeonUi.drawPar(ctx, tr, tx, y + 64, "Requisito",
                DungeonUi.truncateKit(tr, nomeDoItem(d.requirementItem), ex - tx - 90), DungeonUi.AMETISTA)
        }

        // Lado direito: o botão de entrada.
        DungeonUi.drawLinhaV(ctx, ex - 12, y + 12, h - 24, divisor)
        // A dungeon counts as ready when no remaining-time text was received.
        val pronta = d.cooldownRemaining.isEmpty()
        val label = if (clanMode) "Convocar" else "Entrar"
        // The branch order matters. A dungeon that is not allowed shows "Bloqueada" even if it is
        // also on cooldown, and only allowed, ready rows get an enabled button.
        when {
            pronta && d.allowed -> {
                DungeonUi.drawBotao(ctx, tr, ex, y + h / 2 - 17, botaoW, 22, label, mx, my, DungeonUi.ESMERALDA)
                DungeonUi.drawTextoCentrado(ctx, tr, "Pronto", ex + botaoW / 2, y + h / 2 + 12, DungeonUi.MUSGO)
            }
            !d.allowed -> {
                DungeonUi.drawBotao(ctx, tr, ex, y + h / 2 - 17, botaoW, 22, "Bloqueada", mx, my, DungeonUi.CINZA, habilitado = false)
                DungeonUi.drawTextoCentrado(ctx, tr,
                    if (d.requirementItem.isNotEmpty()) "Falta o item" else "Sem permissão",
                    ex + botaoW / 2, y + h / 2 + 12, DungeonUi.VERMELHO)
            }
            else -> {
                DungeonUi.drawBotao(ctx, tr, ex, y + h / 2 - 17, botaoW, 22, "Em cooldown", mx, my, DungeonUi.CINZA, habilitado = false)
                DungeonUi.drawTextoCentrado(ctx, tr, d.cooldownRemaining, ex + botaoW / 2, y + h / 2 + 12, DungeonUi.TOCHA)
            }
        }

        if (hover) { tooltip = dicaDaLinha(d, pronta); tooltipX = mx + 8; tooltipY = my + 8 }
    }

    /**
     * Turns an item id into a label. An unparseable id is returned as is. An id absent from
     * class_7923.field_41178 falls back to its path with underscores shown as spaces, so
     * "mymod:fire_stone" becomes "fire stone". Otherwise the item's name string is used.
     */
    private fun nomeDoItem(itemId: String): String {
        val id = runCatching { class_2960.method_60654(itemId) }.getOrNull() ?: return itemId
        if (!class_7923.field_41178.method_10250(id)) return itemId.substringAfter(':').replace('_', ' ')
        return class_7923.field_41178.method_10223(id).method_7848().string
    }

    /**
     * A zero or negative cost shows "Grátis"; otherwise the label is the amount and currency, e.g.
     * "500 coins".
     */
    private fun custoRotulo(d: DungeonEntry): String =
        if (d.entryCost <= 0L) "Grátis" else "${d.entryCost} ${d.currency}"

    /**
     * Builds the tooltip lines for a row. The last line follows the same priority as the button:
     * not allowed first, then ready, then the remaining cooldown.
     */
    private fun dicaDaLinha(d: DungeonEntry, pronta: Boolean): List<String> {
        val l = mutableListOf(DungeonUi.limpo(d.displayName))
        l += if (clanMode) "Clã - ${d.minPlayers} a ${d.maxPlayers} membros" else "Solo - você entra sozinho"
        l += "${d.durationMinutes} minutos - ${d.rooms} salas"
        l += "Boss: ${DungeonUi.limpo(d.boss)}"
        l += "Custo: ${custoRotulo(d)}"
        if (d.requirementItem.isNotEmpty()) l += "Precisa de: ${nomeDoItem(d.requirementItem)}"
        if (d.permission.isNotEmpty()) l += "Permissão: ${d.permission}"
        l += when {
            !d.allowed -> "Você ainda não pode entrar."
            pronta -> if (clanMode) "Toque para convocar o clã" else "Toque para entrar"
            else -> "Livre em ${d.cooldownRemaining}"
        }
        return l
    }

    /**
     * Modelo do boss. Espécie, aspectos e `FloatingState` ficam em cache
     * pelo id da dungeon.
     */
    private fun drawBoss(ctx: class_332, d: DungeonEntry, x: Int, rowY: Int, rowH: Int, delta: Float) {
        // Kotlin's getOrPut treats a stored null as missing. So a bossSpecies string that fails to
        // parse is parsed again on every frame, and the row is drawn without a model.
        val species = bossSpecies.getOrPut(d.id) {
            runCatching { PokemonProperties.parse(d.bossSpecies).create().species.resourceIdentifier }.getOrNull()
        } ?: return
        // Aspects are parsed separately from the same string, and a failed parse caches an empty
        // set.
        val aspectos = bossAspects.getOrPut(d.id) {
            runCatching { PokemonProperties.parse(d.bossSpecies).create().aspects }.getOrDefault(emptySet())
        }
        val state = bossStates.getOrPut(d.id) { FloatingState() }
        // The cached state receives this dungeon's aspects on every frame before drawing.
        state.currentAspects = aspectos
        val bx = x
        val by = rowY + 6
        val bw = BOSS_W
        // The boss box is 62 wide and rowH - 12 tall, which is 72 for an 84-unit row. That makes
        // the model scale 42 * 72 / 100 = 30.24.
        val bh = rowH - 12
        // Recorta o modelo à área do boss e depois restaura o recorte da lista.
        ctx.method_44380()
        tf.scissor(ctx, bx, by, bx + bw, by + bh)
        ctx.method_51448().method_22903()
        // Centres the model horizontally in the box at z 200, so it draws over the row card.
        ctx.method_51448().method_22904((bx + bw / 2).toDouble(), by.toDouble(), 200.0)
        drawProfilePokemon(species, ctx.method_51448(), IDENTITY_ROTATION, PoseType.PROFILE, state, delta, 42F * bh / 100F, true, true)
        ctx.method_51448().method_22909()
        ctx.method_44380()
        tf.scissor(ctx, listX + 6, listY + 22, listX + listW - 6, listY + listH - 6)
    }

    // ---- rodapé ------------------------------------------------------------

    private fun drawFooter(ctx: class_332, mx: Int, my: Int) {
        // The footer row sits at y 378, and its button boxes must match the hit tests in
        // method_25402.
        val fy = guiTop + guiH - 40
        val tr = field_22793
        // The arrows are enabled only when there is room to move. The page button is always
        // disabled and only shows the count.
        DungeonUi.drawBotao(ctx, tr, guiLeft + 15, fy, 30, 20, "<", mx, my, DungeonUi.CINZA, habilitado = scrollOffset > 0)
        DungeonUi.drawBotao(ctx, tr, guiLeft + 51, fy, 112, 20, "Página ${paginaAtual()}/${paginas()}", mx, my, accent, habilitado = false)
        DungeonUi.drawBotao(ctx, tr, guiLeft + 169, fy, 30, 20, ">", mx, my, DungeonUi.CINZA, habilitado = scrollOffset < maxScroll())
        DungeonUi.drawTexto(ctx, tr, "${DungeonClientData.prontas()} disponíveis", guiLeft + 210, fy + 6, DungeonUi.TEXT_DIM)
        DungeonUi.drawBotao(ctx, tr, guiLeft + guiW - 15 - 76, fy, 76, 20, "Fechar", mx, my, DungeonUi.VERMELHO)
    }

    private fun drawToast(ctx: class_332) {
        val cor = if (toastOk) DungeonUi.ESMERALDA else DungeonUi.VERMELHO
        val tr = field_22793
        val txt = DungeonUi.truncateKit(tr, toastMsg, guiW - 80)
        // The text is truncated to guiW - 80, and the box is capped at guiW - 40 (600). The box is
        // then centred horizontally at y 352, above the footer.
        val w = (DungeonUi.larguraTexto(tr, txt) + 24).coerceAtMost(guiW - 40)
        val x = guiLeft + (guiW - w) / 2
        val y = guiTop + guiH - 66
        // Z alto para ficar por cima da lista e dos cards.
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 380f)
        DungeonUi.drawCard(ctx, x, y, w, 18, false, cor)
        DungeonUi.drawTextoCentrado(ctx, tr, txt, x + w / 2, y + 6, cor)
        ctx.method_51448().method_22909()
    }

    // ---- input -------------------------------------------------------------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; other buttons pass to the superclass unchanged.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()

        val fy = guiTop + guiH - 40
        // The close box spans x 561 to 636 and y 378 to 397, matching the footer button.
        if (mx < guiLeft + guiW - 15 && mx in (guiLeft + guiW - 15 - 76) until (guiLeft + guiW - 15) &&
            my in fy until (fy + 20)
        ) { DungeonUi.playClick(); method_25419(); return true }

        // Previous and next move a whole page of visibleRows() and clamp to 0..maxScroll(). A
        // press on a disabled arrow is still consumed.
        if (mx < guiLeft + 45 && mx in (guiLeft + 15) until (guiLeft + 45) && my in fy until (fy + 20)) {
            if (scrollOffset > 0) { DungeonUi.playClick(); scrollOffset = (scrollOffset - visibleRows()).coerceAtLeast(0) }
            return true
        }
        if (mx < guiLeft + 199 && mx in (guiLeft + 169) until (guiLeft + 199) && my in fy until (fy + 20)) {
            if (scrollOffset < maxScroll()) { DungeonUi.playClick(); scrollOffset = (scrollOffset + visibleRows()).coerceAtMost(maxScroll()) }
            return true
        }

        // Arrastar a lista. Só a lista rola - cards e letreiro ficam parados.
        if (mx in listX until (listX + listW) && my in (listY + 22) until (listY + listH)) {
            dragging = true
            dragMoved = false
            toque.press(mx, my)
            // The start Y is kept in canvas units, so the 4-unit tap threshold does not depend on
            // the window scale.
            dragStartY = tf.localY(mouseY)
            dragRemainder = 0.0
            pendingRow = rowAt(mx, my)
            return true
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (button != 0 || !dragging) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        toque.moveu(tf.localX(mouseX).toInt(), tf.localY(mouseY).toInt())
        // More than 4 canvas units of vertical travel marks the gesture as a drag for the rest of
        // the press, and the release then enters nothing.
        if (abs(tf.localY(mouseY) - dragStartY) > 4) dragMoved = true
        // deltaY is in window units, so dividing by tf.scale gives canvas units. Every 90 units,
        // one row stride, scrolls one row the opposite way, so the content follows the pointer.
        // Dragging down 200 units scrolls back two rows and leaves 20 over.
        dragRemainder += deltaY / tf.scale
        val passo = 90.0
        while (dragRemainder >= passo) { scrollBy(-1); dragRemainder -= passo }
        while (dragRemainder <= -passo) { scrollBy(1); dragRemainder += passo }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0 || !dragging) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // The drag state is copied and reset before any early return, so a consumed long press
        // still ends the drag.
        val row = pendingRow
        val moved = dragMoved
        dragging = false
        dragMoved = false
        pendingRow = -1
        dragRemainder = 0.0

        // Toque longo ou arrastado não entra em nada.
        if (toque.consumiu()) return true
        // Enters only for an unmoved tap that starts and ends on the same row index.
        if (!moved && row >= 0 && rowAt(mx, my) == row) {
            DungeonClientData.dungeons.getOrNull(row)?.let {
                DungeonUi.playClick()
                DungeonNetworking.enter(it.id, clanMode)
                // Não fecha: se o servidor recusar, o toast precisa aparecer aqui.
            }
        }
        return true
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontal: Double, vertical: Double): Boolean {
        // Wheel up (positive) scrolls back one row and wheel down scrolls forward one.
        // Horizontal-only input goes to the superclass.
        if (vertical != 0.0) { scrollBy(if (vertical > 0) -1 else 1); return true }
        return super.method_25401(mouseX, mouseY, horizontal, vertical)
    }

    /**
     * Wheel and drag scrolling both pass through here and are clamped to 0..maxScroll().
     */
    private fun scrollBy(delta: Int) {
        scrollOffset = (scrollOffset + delta).coerceIn(0, maxScroll())
    }

    companion object {
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424

        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 640
        private const val PANEL_H = 380

        /**
         * Rows are 84 tall on a 90-unit stride, leaving 6 units between cards where taps hit no
         * row.
         */
        private const val ROW_H = 84
        private const val ROW_STRIDE = 90

        private const val BOSS_W = 62

        /**
         * Identity rotation, shared by every boss model passed to drawProfilePokemon.
         */
        private val IDENTITY_ROTATION = Quaternionf()
    }
}
