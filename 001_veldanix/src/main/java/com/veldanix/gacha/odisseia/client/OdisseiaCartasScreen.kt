/*
 * Shows an Odisseia card choice: up to three offered cards on a stage, revealed by a rarity
 * roulette, with an optional countdown, a reroll button and an exit button. Offers arrive as
 * OdisseiaCartasPayload through the constructor or aplicar, and sync swaps in only the run state.
 * The pick, reroll and exit go out through OdisseiaNetworking, and resultado brings back the
 * answer. Each frame derives a lock from enviando, the spinning roulette and an expired timer, and
 * the release handler checks the same conditions so clicks match what is drawn. Closing from the
 * client is ignored, so only fecharPeloServidor closes the screen.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.odisseia.common.AcaoOdisseia
import com.veldanix.gacha.odisseia.common.EstadoRun
import com.veldanix.gacha.odisseia.common.OdisseiaCartasPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/** Escolha de carta entre três ofertas, com roleta de raridade. */
@Environment(EnvType.CLIENT)
class OdisseiaCartasScreen(
    private var dados: OdisseiaCartasPayload,
) : class_437(OdisseiaUi.texto("Escolha uma carta")), OdisseiaTela {

    private val tf = CanvasTransform(664, 424)
    private val modelos = OdisseiaUi.Modelos()

    private val toque = LongPress()
    private var roleta = OdisseiaUi.Roleta(N)
    /**
     * Holds the nanoTime when the roulette was first seen finished. Zero means not yet set, and
     * the countdown does not run until this is set.
     */
    private var fimRoletaNs = 0L
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0

    /**
     * Index of the card the player clicked, or -1. It stays set while the request is pending and
     * is cleared on failure or when a new offer arrives.
     */
    private var escolhida = -1
    private var enviando = false
    private var erro = ""
    private var erroEm = 0L

    /**
     * Reset to null at the start of every frame, so a tooltip only shows while a card is under the
     * cursor or held by a long press.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    /**
     * Stage rectangle in canvas units. From these, y1 = 86 + 262 + 12 = 360 holds the timer and
     * reroll row, and y2 = 386 holds the error line and exit button.
     */
    private val gx = 38; private val gy = 86; private val gw = 588; private val gh = 262
    private val xDir = 626
    private val y1 = gy + gh + 12
    private val y2 = y1 + 26

    private fun cartaX(i: Int) = cx0 + i * (CARTA_W + GAP)
    private val cartaY = gy + 30
    /**
     * Centres the card row in the stage: 38 + (588 - (120*3 + 40*2)) / 2 = 112, so the cards start
     * at x 112, 272 and 432. The GAP*2 term matches N = 3.
     */
    private val cx0 = gx + (gw - (CARTA_W * N + GAP * 2)) / 2

    private val btRerollW = 96; private val btRerollX = xDir - btRerollW
    private val btSairW = 124; private val btSairX = xDir - btSairW

    /**
     * Hit area is 6 units taller than the card at the top: y from 110 up to 322. Returns -1 when
     * the point misses every card or there are no cards.
     */
    private fun cartaAt(mx: Int, my: Int): Int {
        for (i in dados.cartas.indices.take(N)) {
            val x = cartaX(i)
            if (mx in x until x + CARTA_W && my in (cartaY - 6) until (cartaY + CARTA_H)) return i
        }
        return -1
    }

    private fun girando() = !roleta.acabou()

    /**
     * Returns -1 when there is no time limit. Before the roulette ends it returns the full limit.
     * After that it counts whole elapsed seconds, floored at 0; with 30 s and 12.7 s elapsed, this
     * gives 18.
     */
    private fun restante(): Int {
        if (dados.segundos <= 0) return -1
        if (fimRoletaNs == 0L) return dados.segundos
        val passou = ((System.nanoTime() - fimRoletaNs) / 1_000_000_000L).toInt()
        return (dados.segundos - passou).coerceAtLeast(0)
    }

    /**
     * Only true once a limit exists, the roulette has ended and the countdown reached 0. The
     * screen then just locks the cards and sends nothing itself.
     */
    private fun esgotou(): Boolean = dados.segundos > 0 && fimRoletaNs != 0L && restante() <= 0

    private fun iniciaRoleta() {
        // The seed mixes room and card count into 0..96; room 5 with three cards gives (35 + 3) %
        // 97 = 38. When dados.roleta is false, the roulette is skipped rather than played.
        roleta = OdisseiaUi.Roleta(N, seed = (dados.estado.sala * 7 + dados.cartas.size) % 97)
        fimRoletaNs = 0L
        if (dados.roleta) roleta.comeca() else roleta.pula()
    }

    /**
     * Resets selection, pending flag, error and cached models for a new offer. The roulette
     * restarts, and clearing fimRoletaNs restarts the countdown too.
     */
    fun aplicar(novo: OdisseiaCartasPayload) {
        dados = novo
        escolhida = -1
        enviando = false
        erro = ""
        modelos.limpa()
        iniciaRoleta()
    }

    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        // Starts the roulette only when it is not already active, so running this setup again
        // keeps the current spin and timer.
        if (!roleta.ativa) iniciaRoleta()
    }

    override fun method_25422(): Boolean = false
    override fun method_25421(): Boolean = false

    /**
     * Left empty, so the explicit call in the render method draws no background here.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null

        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        val gira = girando()
        // Stamps the end of the roulette the first frame it is found finished; restante measures
        // the countdown from this moment.
        if (!gira && fimRoletaNs == 0L) fimRoletaNs = System.nanoTime()
        val travado = enviando || gira || esgotou()
        // While locked, no card is hovered, which also suppresses focus highlight and the mouse
        // tooltip.
        val hover = if (travado) -1 else cartaAt(mx, my)
        val e = dados.estado

        tf.begin(ctx)
        OdisseiaUi.drawMoldura(ctx, field_22793, "Escolha uma carta")
        OdisseiaUi.drawCabecalhoRun(ctx, field_22793, gx, 58, e, xDir)

        OdisseiaUi.drawPalco(ctx, gx, gy, gw, gh, OdisseiaUi.OURO)
        OdisseiaUi.drawCeu(ctx, gx + 4, gy + 5, gw - 8, gh - 9, e.sala)
        val titulo = if (gira) "Sala ${e.sala} concluida - sorteando as cartas" else "Sala ${e.sala} concluida - suas tres cartas"
        OdisseiaUi.drawTexto(ctx, field_22793, OdisseiaUi.truncateKit(field_22793, titulo, 380), gx + 12, gy + 10, OdisseiaUi.OURO)
        OdisseiaUi.drawTextoDireita(ctx, field_22793, if (enviando) "Aplicando..." else if (esgotou()) "Tempo esgotado" else if (gira) "Sorteando" else "Escolha uma", gx + gw - 12, gy + 10, if (esgotou()) OdisseiaUi.VERMELHO else OdisseiaUi.TEXT_DIM)

        for ((i, carta) in dados.cartas.take(N).withIndex()) {
            val x = cartaX(i)
            val q = roleta.quadro(i, carta.raridade)
            // Plays the reveal sound only on the frame the card is revealed, and only when the
            // roulette is enabled.
            if (q.revelouAgora && dados.roleta) OdisseiaUi.playRevela(carta.raridade)
            OdisseiaUi.drawCarta(ctx, field_22793, tf, modelos, i, x, cartaY, carta, delta,
                emFoco = i == hover, selecionada = i == escolhida, frac = q.frac, verso = q.verso, brilha = q.brilha, raridadeVisual = q.raridadeVisual)
            if (q.brilha > 0f) roleta.efeito(ctx, x + CARTA_W / 2, cartaY + CARTA_H / 2, q.brilha, OdisseiaUi.cor(carta.raridade), i)
        }

        val rodapePalco = when {
            gira -> "As cartas giram sorteando a raridade..."
            esgotou() -> "Tempo esgotado - a 1a carta foi escolhida"
            hover >= 0 -> dados.cartas[hover].descricao.firstOrNull() ?: dados.dica
            else -> dados.dica
        }
        OdisseiaUi.drawTextoCentrado(ctx, field_22793, OdisseiaUi.truncateKit(field_22793, rodapePalco, gw - 24), gx + gw / 2, gy + gh - 16, if (gira) OdisseiaUi.TEXT_SECONDARY else if (esgotou()) OdisseiaUi.VERMELHO else OdisseiaUi.TEXT_DIM)

        val r = restante()
        if (r >= 0) {
            OdisseiaUi.drawTexto(ctx, field_22793, "Tempo", gx, y1 + 5, OdisseiaUi.TEXT_DIM)
            // During the spin the bar stays full. Otherwise it is remaining over total, so 18 of
            // 30 seconds fills 0.6. It turns red at 5 seconds or less.
            val frac = if (gira) 1f else r.toFloat() / dados.segundos.coerceAtLeast(1)
            OdisseiaUi.drawBarra(ctx, gx + 46, y1 + 4, 180, 8, frac, if (r <= 5) OdisseiaUi.VERMELHO else OdisseiaUi.CIANO)
            OdisseiaUi.drawTexto(ctx, field_22793, "${r}s", gx + 232, y1 + 5, if (r <= 5) OdisseiaUi.VERMELHO else OdisseiaUi.CIANO)
            OdisseiaUi.drawTexto(ctx, field_22793, "Sem escolha, a primeira carta", gx + 262, y1 + 5, OdisseiaUi.TEXT_DIM)
        } else {
            OdisseiaUi.drawTexto(ctx, field_22793, "Sem limite de tempo - escolha com calma", gx, y1 + 5, OdisseiaUi.TEXT_DIM)
        }
        // Mirrors the checks in the release handler so the button looks enabled only when a reroll
        // would be sent.
        val podeReroll = !travado && dados.rerollRestantes > 0 && e.essencias >= dados.rerollCusto
        OdisseiaUi.drawBotaoEssencia(ctx, field_22793, btRerollX, y1, btRerollW, 16, "Reroll", dados.rerollCusto, mx, my, OdisseiaUi.CIANO, podeReroll)
        // The count label appears only above 1; at exactly 1 the button alone is shown.
        if (dados.rerollRestantes <= 0) OdisseiaUi.drawTextoDireita(ctx, field_22793, "Sem rerolls", btRerollX - 8, y1 + 5, OdisseiaUi.TEXT_DIM)
        else if (dados.rerollRestantes > 1) OdisseiaUi.drawTextoDireita(ctx, field_22793, "x${dados.rerollRestantes}", btRerollX - 8, y1 + 5, OdisseiaUi.TEXT_DIM)
        val agora = System.nanoTime()
        // An error stays visible for 4 seconds from erroEm, then the line falls back to the next
        // room name when one exists.
        if (erro.isNotEmpty() && agora - erroEm < 4_000_000_000L) {
            OdisseiaUi.drawTexto(ctx, field_22793, OdisseiaUi.truncateKit(field_22793, erro, 380), gx, y2 + 5, OdisseiaUi.VERMELHO)
        } else if (e.proximaSala.isNotBlank()) {
            OdisseiaUi.drawTexto(ctx, field_22793, OdisseiaUi.truncateKit(field_22793, "Proxima sala: " + e.proximaSala, 380), gx, y2 + 5, OdisseiaUi.TEXT_DIM)
        }
        OdisseiaUi.drawBotao(ctx, field_22793, btSairX, y2, btSairW, 16, "Sair da Odisseia", mx, my, OdisseiaUi.VERMELHO, !enviando)

        // tooltip da carta sob o cursor ou em toque longo
        val alvo = if (hover >= 0) hover else if (!travado && toque.ativo()) cartaAt(toque.x, toque.y) else -1
        if (alvo >= 0) {
            val carta = dados.cartas[alvo]
            val cor = OdisseiaUi.cor(carta.raridade)
            // Pokémon cards use the shared Pokémon tooltip plus rarity and click hint. Other cards
            // list name, rarity, description and quantity, with blank entries as separators.
            tooltip = carta.pokemon?.let {
                OdisseiaUi.linhasPokemon(it, cor, listOf(
                    "Carta ${carta.raridade.rotulo}" to cor,
                    "Clique para escolher" to OdisseiaUi.OURO,
                ))
            } ?: buildList {
                add(carta.nome to cor)
                add("Carta ${carta.raridade.rotulo}" to OdisseiaUi.TEXT_DIM)
                if (carta.descricao.isNotEmpty()) {
                    add("" to 0)
                    carta.descricao.forEach { add(it to OdisseiaUi.TEXT_PRIMARY) }
                }
                if (carta.quantidade.isNotBlank()) {
                    add("" to 0)
                    add("Quantidade: ${carta.quantidade}" to cor)
                }
                add("" to 0)
                add("Clique para escolher" to OdisseiaUi.OURO)
            }
            // The tooltip follows the mouse when hovering, or stays at the long-press point.
            tooltipX = if (hover >= 0) mx else toque.x
            tooltipY = if (hover >= 0) my else toque.y
        }
        tooltip?.let { OdisseiaUi.drawTooltipCores(ctx, field_22793, it, tooltipX, tooltipY, OdisseiaUi.OURO) }

        tf.end(ctx)
    }

    override fun resultado(sucesso: Boolean, mensagem: String) {
        // A failure unlocks the screen, drops the selection and shows the message. On success
        // enviando stays set until aplicar brings a new offer.
        if (!sucesso) { enviando = false; escolhida = -1; erro = mensagem; erroEm = System.nanoTime(); OdisseiaUi.playErro() }
        else if (mensagem.isNotBlank()) erro = ""
    }

    override fun sync(estado: EstadoRun) {
        // Rebuilds the payload with the new run state and every other field kept, so cards,
        // roulette and timer are unchanged.
        dados = OdisseiaCartasPayload(estado, dados.cartas, dados.segundos, dados.rerollCusto, dados.rerollRestantes, dados.dica, dados.roleta)
    }

    override fun fecharPeloServidor() = super.method_25419()
    /**
     * Left empty, so the screen's own close request does nothing.
     */
    override fun method_25419() {}

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // Records the press point in canvas units and clears the drag flag. Only the left button
        // is handled here; others go to super.
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY); arrastou = false
        toque.press(pressX.toInt(), pressY.toInt()); return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        // Moving more than 4 canvas units on either axis turns the gesture into a drag, and
        // releasing a drag selects nothing.
        if (kotlin.math.abs(lx - pressX) > 4.0 || kotlin.math.abs(ly - pressY) > 4.0) arrastou = true
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        val moveu = arrastou; arrastou = false
        // A release that finished a long press only showed the tooltip, so it must not pick a
        // card.
        if (toque.consumiu()) return true
        if (moveu) return true
        if (enviando) return true

        // Sair
        if (my in y2 until (y2 + 16) && mx in btSairX until (btSairX + btSairW)) {
            OdisseiaUi.playClick(); OdisseiaNetworking.acao(AcaoOdisseia.PEDIR_SAIDA); return true
        }
        // Durante a roleta só o botão de sair funciona; cartas travadas não clicam.
        if (girando() || esgotou()) return true
        // Cards are tested before the reroll button. Picking sets enviando, which blocks every
        // further click until resultado or aplicar.
        val carta = cartaAt(mx, my)
        if (carta >= 0) {
            OdisseiaUi.playClick(); escolhida = carta; enviando = true; erro = ""
            OdisseiaNetworking.escolherCarta(carta); return true
        }
        // Reroll
        if (my in y1 until (y1 + 16) && mx in btRerollX until (btRerollX + btRerollW)) {
            // Repeats the draw-time reroll checks and reports which one failed. Running out of
            // rerolls takes precedence over lacking essences.
            if (dados.rerollRestantes <= 0 || dados.estado.essencias < dados.rerollCusto) {
                OdisseiaUi.playErro(); erro = if (dados.rerollRestantes <= 0) "Sem rerolls nesta sala" else "Essencias insuficientes"; erroEm = System.nanoTime()
            } else {
                OdisseiaUi.playClick(); enviando = true; erro = ""; OdisseiaNetworking.reroll()
            }
            return true
        }
        // Left-button releases are always consumed, even when nothing was hit.
        return true
    }

    companion object {
        /**
         * Offers beyond N are neither drawn nor clickable.
         */
        private const val N = 3
        private const val CARTA_W = 120
        private const val CARTA_H = 206
        private const val GAP = 40
    }
}
