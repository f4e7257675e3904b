/*
 * Builds the tooltip text for the sacrifice altar GUI as lists of lines, one list per function.
 * Small helpers do all the assembly: seg makes one colored text piece, line joins pieces into a
 * single row, and add, blank and divider append rows to the list being built. Each public function
 * creates a fresh ArrayList, fills it top to bottom in display order and returns it, so callers
 * get the lines in the order they should appear. Only numbers passed in as parameters change the
 * text, and in a few functions they also pick colors or which lines appear.
 */
package com.veldanix.gacha.client.gui.sacrificio

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * Textos explicativos da GUI do altar de sacrifício.
 *
 * Cada função devolve uma lista de [class_2561] já quebrada em linhas, pronta
 * para uso como tooltip.
 */
@Environment(EnvType.CLIENT)
object SacrificioTooltips {

    /**
     * Colors are plain 0xRRGGBB values with no alpha byte; they are only used through seg.
     */
    private const val WHITE = 0xFFFFFF
    private const val GRAY = 0xAAAAAA
    private const val DIM = 0x666666
    private const val GOLD = 0xFFD24A
    private const val GREEN = 0x55FF55
    private const val RED = 0xFF5555
    private const val CYAN = 0x55FFFF
    private const val AMBER = 0xFFAA00
    private const val PURPLE = 0xB47CFF
    private const val PINK = 0xFF7CDC

    /**
     * Each piece gets its own style built from rgb, so pieces joined on one line can have
     * different colors.
     */
    private fun seg(text: String, rgb: Int): class_5250 =
        class_2561.method_43470(text).method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(rgb)))

    /**
     * Starts from empty literal text and appends the pieces in argument order, so colors do not
     * carry over from one piece to the next.
     */
    private fun line(vararg segs: class_5250): class_2561 {
        val base = class_2561.method_43470("")
        for (s in segs) base.method_10852(s)
        return base
    }

    private fun add(out: MutableList<class_2561>, vararg segs: class_5250) {
        out.add(line(*segs))
    }

    /**
     * A row holding one space is used as a visual gap between blocks of text.
     */
    private fun blank(out: MutableList<class_2561>) { out.add(class_2561.method_43470(" ")) }

    /**
     * A fixed-width DIM row that separates the title from the body; every tooltip uses the same
     * one.
     */
    private fun divider(out: MutableList<class_2561>) {
        out.add(line(seg("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", DIM)))
    }

    /** Tooltip da roleta de pokémon. */
    fun roletaPokemon(): List<class_2561> {
        val out = ArrayList<class_2561>()
        // Single-piece rows are added straight from seg, with no line() wrapper.
        out.add(seg("⚡ ROLETA DE POKÉMON", PURPLE))
        divider(out)
        out.add(seg("O altar pode conceder:", GRAY))
        add(out, seg(" » ", DIM), seg("Lendários ", WHITE), seg("SHINY 6IVs", GOLD), seg(" Lv.100", GRAY))
        add(out, seg(" » ", DIM), seg("Míticos raríssimos", PINK))
        add(out, seg(" » ", DIM), seg("Jackpots ", RED), seg("SECRETOS", PURPLE))
        blank(out)
        add(out, seg("Recompensas ", GRAY), seg("SECRETAS", RED), seg(" são anunciadas", GRAY))
        out.add(seg("para o servidor inteiro!", GRAY))
        divider(out)
        out.add(seg("As chances são um mistério do altar...", DIM))
        return out
    }

    /** Tooltip da roleta de itens. */
    fun roletaItens(): List<class_2561> {
        val out = ArrayList<class_2561>()
        out.add(seg("✦ ROLETA DE ITENS", CYAN))
        divider(out)
        out.add(seg("O altar pode conceder:", GRAY))
        add(out, seg(" » ", DIM), seg("Mega Stones", GOLD))
        add(out, seg(" » ", DIM), seg("Charges Divinos", CYAN), seg(" e ", GRAY), seg("Patches", PURPLE))
        add(out, seg(" » ", DIM), seg("Relíquias lendárias", AMBER))
        add(out, seg(" » ", DIM), seg("Itens raríssimos", GREEN), seg(" e mais", GRAY))
        blank(out)
        add(out, seg("⭐ ", GOLD), seg("Os itens mais raros do servidor", WHITE))
        out.add(seg("   estão aqui!", WHITE))
        divider(out)
        out.add(seg("As chances são um mistério do altar...", DIM))
        return out
    }

    /** Tooltip do pity — enche a cada giro sem recompensa principal e mostra o progresso. */
    fun pity(pity: Int, pityMax: Int): List<class_2561> {
        val out = ArrayList<class_2561>()
        out.add(seg("PROTEÇÃO DO ALTAR (PITY)", PURPLE))
        divider(out)
        out.add(seg("A cada giro sem uma recompensa", GRAY))
        add(out, seg("principal", PINK), seg(", a barra enche.", GRAY))
        blank(out)
        add(out, seg("Ao completar ", GRAY), seg("$pityMax giros", WHITE), seg(", o próximo", GRAY))
        add(out, seg("giro ", GRAY), seg("GARANTE", GREEN), seg(" uma recompensa principal!", GRAY))
        blank(out)
        // Clamped at zero so a pity above pityMax never shows a negative count: pity 7 of 10 gives
        // 3, and pity 12 of 10 gives 0.
        val restantes = (pityMax - pity).coerceAtLeast(0)
        // The pityMax > 0 guard keeps a zero maximum from claiming a guarantee. With pity 0 and
        // pityMax 0, restantes is 0, but the else branch shows "0/0 (faltam 0)" instead.
        if (pityMax > 0 && restantes == 0) {
            out.add(seg("★ GARANTIA ATIVA no próximo giro!", GOLD))
        } else {
            add(out,
                seg("Progresso: ", GRAY), seg("$pity", PURPLE),
                seg("/$pityMax ", GRAY), seg("(faltam $restantes)", DIM))
        }
        return out
    }

    /** Marcador de giros + explicação do custo de sacrifício. */
    fun giros(creditos: Int, custo: Int): List<class_2561> {
        val out = ArrayList<class_2561>()
        out.add(seg("✦ GIROS DO ALTAR", GOLD))
        divider(out)
        add(out,
            seg("Cada sacrifício de ", GRAY), seg("$custo lendários", PURPLE))
        add(out, seg("concede ", GRAY), seg("1 giro", GOLD), seg(" nas roletas.", GRAY))
        blank(out)
        // The count is green when positive and red when it is zero or negative.
        add(out, seg("Disponíveis: ", GRAY),
            seg("$creditos", if (creditos > 0) GREEN else RED))
        return out
    }

    /** Botão "Sacrificar" — explica o custo/perda permanente. */
    fun sacrificar(custo: Int, selecionados: Int): List<class_2561> {
        val out = ArrayList<class_2561>()
        out.add(seg("☠ CONSUMAR O SACRIFÍCIO", RED))
        divider(out)
        out.add(seg("Os $custo Pokémon no altar serão", GRAY))
        add(out, seg("destruídos ", GRAY), seg("PERMANENTEMENTE", RED), seg(".", GRAY))
        blank(out)
        out.add(seg("Não há como desfazer!", AMBER))
        // The hint appears only while the selection is short. With custo 6 and selecionados 4 it
        // asks for 2 more, and once selecionados reaches custo the hint is left out.
        if (selecionados < custo) {
            blank(out)
            add(out,
                seg("Selecione mais ", GRAY),
                seg("${custo - selecionados}", WHITE), seg(" lendário(s).", GRAY))
        }
        return out
    }

    /** Tooltip dos cards das listas de pokémon. */
    fun card(nomeEspecie: String, shiny: Boolean, selecionado: Boolean): List<class_2561> {
        val out = ArrayList<class_2561>()
        // A shiny species gets a prefix mark and a GOLD title; any other species gets a CYAN
        // title.
        val nome = if (shiny) "✨ $nomeEspecie" else nomeEspecie
        out.add(seg(nome, if (shiny) GOLD else CYAN))
        divider(out)
        // The instruction depends on whether the card is already on the altar. The permanence
        // warning below it is added in both cases.
        if (selecionado) {
            add(out, seg("☠ Este Pokémon está ", GRAY), seg("NO ALTAR", PURPLE), seg(".", GRAY))
            out.add(seg("Clique para retirá-lo.", WHITE))
        } else {
            add(out, seg("Clique para colocá-lo ", GRAY), seg("no altar", PURPLE), seg(".", GRAY))
        }
        blank(out)
        out.add(seg("O sacrifício é permanente!", RED))
        return out
    }
}
