/*
 * Drives the shop and pokebuilder screens end to end through Host. Payloads are delivered as the
 * server would send them, the screen is rendered to positioned text, clicks land on that text, and
 * the payloads the client sends back are captured and compared. Each screen test starts with
 * inicia, which calls Host.carrega, closes any open screen and clears the sent list, so its
 * assertions see only packets that test caused. The last tests check LojasUi's number and text
 * helpers and round-trip every shop payload through the codec registered for each direction.
 */
package com.veldanix.gacha.lojas

import com.veldanix.gacha.lojas.client.BuilderScreen
import com.veldanix.gacha.lojas.client.LojaScreen
import com.veldanix.gacha.lojas.client.LojasUi
import com.veldanix.gacha.lojas.common.*
import host.Host
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LojasTest {
    private val vazio = class_1799.field_8037
    /**
     * The second entry sits in slot 3, not at list position 1; clicking it is expected to send
     * AbrirPokemonPayload(3), and editor below uses the same slot.
     */
    private val party = listOf(
        PartyEntry(0, "Pikachu", "cobblemon:pikachu", emptyList(), 10, "M", false, true, ""),
        PartyEntry(3, "Eevee", "cobblemon:eevee", listOf("shiny"), 5, "F", true, true, ""),
    )
    /**
     * The IV list (30, 10, 0, ...) and the EV list (250, 100, 100, ..., total 450) are the
     * starting values the cap test computes its expected deltas from.
     */
    private val editor = EditorState(3, "Eevee", "cobblemon:eevee", emptyList(), 5, "F", "Hardy", "Run Away",
        "Poke Ball", "Normal", false, listOf(30, 10, 0, 0, 0, 0), listOf(250, 100, 100, 0, 0, 0),
        50, 5, 1, 1, 20, 30, 40, 10, 60)

    private fun inicia() {
        Host.carrega()
        class_310.method_1551().method_1507(null)
        Host.limpaEnviados()
    }

    /** Clica no texto exato (sem as sombras); n < 0 conta do fim. */
    private fun clica(s: String, n: Int = 0) {
        // Drops the shadow copies drawn in LojasUi.SOMBRA, so each visible label counts once and n
        // indexes real labels only.
        val ts = Host.renderTela(0, 0).textos.filter { it.texto() == s && it.cor() != LojasUi.SOMBRA }
        // With two matches, n = -1 gives index 1, the last one; an index past the matches throws
        // and fails the test.
        val t = ts[if (n < 0) ts.size + n else n]
        Host.clica(t.x() + 2, t.y() + 2)
    }

    /**
     * Clearing first makes the returned list exactly the packets caused by acao; an action that
     * sends nothing yields an empty list.
     */
    private fun envia(acao: () -> Unit): List<class_8710> {
        Host.limpaEnviados(); acao(); return Host.enviados()
    }

    @Test
    fun `loja abre, sincroniza, navega, compra e mostra o resultado`() {
        inicia()
        // "&aRaros" carries a color code, yet the render check below expects "RAROS", so labels
        // are cleaned and uppercased before drawing.
        val cats = listOf(LojaCategoria("a", "Pokebolas", 0, 3, vazio), LojaCategoria("b", "&aRaros", 0xFF0000, 1, vazio))
        val itens = listOf(LojaItem(4, "Ultra Ball", 50, vazio, true, listOf("Boa"), true),
            LojaItem(7, "Mestre", 5000, vazio, false, emptyList(), false))
        // Balance 1000 on page 1 of 2; the expected render shows "1.000 BP", "PAG 1/2" and the
        // second item's 5000 price as "5.000 BP".
        val sync = SyncLojaPayload(Loja.BP, 1000, "BP", cats, 0, itens, 1, 2)
        // The open payload carries a zero-balance copy with no items, and the screen answers it
        // with a RequestLojaSyncPayload.
        Host.entrega(OpenLojaPayload(sync.copy(saldo = 0, itens = emptyList())))
        assertTrue(Host.tela() is LojaScreen)
        assertEquals(listOf(RequestLojaSyncPayload(Loja.BP)), Host.enviados())
        Host.entrega(sync)
        val txt = Host.renderTela(0, 0).todoTexto()
        for (s in listOf("POKEBOLAS", "RAROS", "ULTRA BALL", "PAG 1/2", "1.000 BP", "5.000 BP")) assertTrue(s in txt, s)

        // Clicking the second category sends its index 1 and page 1.
        assertEquals(listOf(AbrirCategoriaPayload(Loja.BP, 1, 1)), envia { clica("RAROS") })
        // No sync followed the category click, so the screen is still on category 0, page 1, and
        // ">" asks for page 2 of it.
        assertEquals(listOf(AbrirCategoriaPayload(Loja.BP, 0, 2)), envia { clica(">") })
        // On page 1, "<" has no earlier page and sends nothing.
        assertEquals(emptyList<class_8710>(), envia { clica("<") })
        // 32 x 50 passa do saldo: o botao nao compra; 16 x 50 compra
        assertEquals(emptyList<class_8710>(), envia { clica("ULTRA BALL"); clica("32"); clica("SALDO INSUFICIENTE") })
        // 16 x 50 = 800 fits the 1000 balance; the payload carries category index 0, item id 4
        // (not its list position) and quantity 16.
        assertEquals(listOf(ComprarItemPayload(Loja.BP, 0, 4, 16)), envia { clica("16"); clica("CONFIRMAR") })

        // A successful result immediately asks for a fresh sync, and its message is drawn without
        // the section-sign code and uppercased.
        assertEquals(listOf(RequestLojaSyncPayload(Loja.BP)),
            envia { Host.entrega(LojasActionResultPayload(true, "§aComprado!", false)) })
        assertTrue("COMPRADO!" in Host.renderTela(0, 0).todoTexto())
        // A failed result whose last flag is true closes the screen.
        Host.entrega(LojasActionResultPayload(false, "Fechada", true))
        assertNull(Host.tela())
    }

    @Test
    fun `pokebuilder abre a party, edita, usa a lista e ajusta stats`() {
        inicia()
        // With no editor in the sync the party list shows, and the balance 100 appears as "100
        // TOKENS DE EDICAO".
        Host.entrega(OpenBuilderPayload(SyncBuilderPayload(100, party, null)))
        assertTrue(Host.tela() is BuilderScreen)
        assertEquals(listOf(RequestLojaSyncPayload(Loja.POKEBUILDER)), Host.enviados())
        val txt = Host.renderTela(0, 0).todoTexto()
        for (s in listOf("PIKACHU", "EEVEE", "100 TOKENS DE EDICAO")) assertTrue(s in txt, s)
        assertEquals(listOf(AbrirPokemonPayload(3)), envia { clica("EEVEE") })

        // The same sync with an editor switches to the editing view for that Pokemon.
        Host.entrega(SyncBuilderPayload(100, party, editor))
        assertTrue("EDITANDO EEVEE" in Host.renderTela(0, 0).todoTexto())
        for ((nome, acao) in listOf("LEVEL" to AcaoEditor.LEVEL, "NATUREZA" to AcaoEditor.NATUREZA,
                "HABILIDADE" to AcaoEditor.HABILIDADE, "POKEBOLA" to AcaoEditor.POKEBOLA, "FORMA" to AcaoEditor.FORMA))
            // These five actions send at once with value 0 and no confirmation step.
            assertEquals(listOf(AcaoEditorPayload(acao, 0)), envia { clica(nome, -1) }, nome)
        // shiny e genero so vao depois do "tem certeza?"
        assertEquals(emptyList<class_8710>(), envia { clica("SHINY", -1) })
        assertEquals(listOf(AcaoEditorPayload(AcaoEditor.SHINY, 0)), envia { clica("CONFIRMAR") })
        assertEquals(listOf(AcaoEditorPayload(AcaoEditor.GENERO, 0)), envia { clica("GENERO", -1); clica("CONFIRMAR") })

        // Hardy is the editor's current nature and clicking it sends nothing; Adamant needs
        // CONFIRMAR, and the payload carries its id 5, not its list index 1.
        Host.entrega(SyncListaPayload(AcaoEditor.NATUREZA, "Natureza", "Escolha a natureza", listOf(
            OpcaoLista(0, "Hardy", "", vazio, 30, true, true, ""),
            OpcaoLista(5, "Adamant", "+Atk -SpA", vazio, 30, false, true, ""))))
        assertTrue("ESCOLHA A NATUREZA" in Host.renderTela(0, 0).todoTexto())
        assertEquals(emptyList<class_8710>(), envia { clica("HARDY") })
        assertEquals(listOf(EscolherOpcaoPayload(AcaoEditor.NATUREZA, 5)), envia { clica("ADAMANT"); clica("CONFIRMAR") })
        assertEquals(listOf(FecharListaPayload), envia { clica("VOLTAR") })

        // Row 1's "+5" on IV 10 reaches 15 and is sent as the delta 5, only after CONFIRMAR.
        assertEquals(listOf(AjustarStatPayload(true, 1, 5)), envia { clica("IVS", -1); clica("+5", 1); clica("CONFIRMAR") })
        assertEquals(emptyList<class_8710>(), envia { Host.tecla(256) }) // Esc: sai do painel de IVs
        // The first Esc closed only the IV panel; the second leaves the editor, sending the same
        // payload as the VOLTAR button.
        assertEquals(listOf(VoltarParaPartyPayload), envia { Host.tecla(256) })
        assertEquals(listOf(VoltarParaPartyPayload), envia { clica("VOLTAR") })
    }

    @Test
    fun `ajustes de IV e EV ficam nos tetos da tela`() {
        inicia()
        // A balance of 1,000,000 keeps cost from blocking any adjustment, so only the caps decide
        // what is sent.
        Host.entrega(OpenBuilderPayload(SyncBuilderPayload(1_000_000, party, editor)))
        // Confirms only when a CONFIRMAR is on screen, so the same helper serves confirmed
        // adjustments and clicks that send nothing.
        fun ajusta(botao: String, linha: Int) = envia {
            clica(botao, linha)
            if (Host.renderTela(0, 0).textos.any { it.texto() == "CONFIRMAR" }) clica("CONFIRMAR")
        }
        clica("IVS", -1)
        assertEquals(listOf(AjustarStatPayload(true, 0, 1)), ajusta("+5", 0))      // 30 -> 31
        assertEquals(listOf(AjustarStatPayload(true, 1, 21)), ajusta("+25", 1))   // 10 -> 31
        assertEquals(listOf(AjustarStatPayload(true, 1, -10)), ajusta("-25", 1))  // 10 -> 0
        assertEquals(emptyList<class_8710>(), ajusta("-1", 2))                      // ja em 0
        Host.tecla(256)
        clica("EVS", -1)
        assertEquals(listOf(AjustarStatPayload(false, 0, 2)), ajusta("+20", 0))    // 250 -> 252
        assertEquals(listOf(AjustarStatPayload(false, 1, 60)), ajusta("+100", 1))  // total 450 -> 510
        // No sync arrives between adjustments, so every delta is taken from the editor's original
        // values: ZERAR sends -250 from EV 250, not from the 252 the earlier step asked for.
        assertEquals(listOf(AjustarStatPayload(false, 0, -250)), ajusta("ZERAR", 0))
    }

    @Test
    fun `numero, limpo e maiusculo`() {
        // Groups thousands with dots and keeps the sign in front.
        assertEquals(listOf("0", "999", "1.000", "1.500.000", "-1.234.567"),
            listOf(0L, 999L, 1000L, 1_500_000L, -1_234_567L).map { LojasUi.numero(it) })
        // Strips angle-bracket tags, § and & codes and outer spaces; a lone "<" that opens no tag
        // is kept.
        assertEquals("Ultra Ball", LojasUi.limpo("  <gold>§6Ultra &lBall</gold> "))
        assertEquals("a < b", LojasUi.limpo("a < b"))
        // Uppercases and keeps É, and turns the em dash into "-"; in the next case ü loses its
        // mark, the bullet becomes "*", the check mark is dropped and runs of spaces collapse.
        assertEquals("ÉCLAIR - OK", LojasUi.maiusculo("éclair — ok"))
        assertEquals("UBER * AB", LojasUi.maiusculo("  über  • a✓b  "))
        // Curly quotes become straight quotes and the arrow becomes "->".
        assertEquals("A \"B\" -> C", LojasUi.maiusculo("a \u201Cb\u201D \u2192 c"))
    }

    @Test
    fun `truncateKit e quebra2 cortam pela largura`() {
        // The widths below fit 6 px per character: "abc" needs 18, so width 6 keeps nothing and 36
        // holds "abcd" plus "..".
        val tr = class_327()
        assertEquals("", LojasUi.truncateKit(tr, "abc", 6))
        assertEquals("abc", LojasUi.truncateKit(tr, "abc", 18))
        assertEquals("abcd..", LojasUi.truncateKit(tr, "abcdefghij", 36))
        assertEquals("curto" to "", LojasUi.quebra2(tr, "curto", 48))
        // The first line breaks at a space and the rest is cut with ".." when too wide; a single
        // word too long for the first line is cut there and the rest dropped.
        assertEquals("AAA BBB" to "CCC DD..", LojasUi.quebra2(tr, "AAA BBB CCC DDDDDDDD", 48))
        assertEquals("AAA BBB" to "CCC", LojasUi.quebra2(tr, "AAA BBB CCC", 48))
        assertEquals("ABCDEF.." to "", LojasUi.quebra2(tr, "ABCDEFGHIJKL MN", 48))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> idaEVolta(codec: class_9139<in class_9129, *>?, v: T): T {
        val c = codec as class_9139<class_9129, T>
        val buf = class_9129()
        c.encode(buf, v)
        val lido = c.decode(buf)
        assertEquals(0, buf.readableBytes(), "$v")
        return lido
    }

    @Test
    fun `codecs C2S e S2C de cada payload das lojas`() {
        Host.carrega()
        // One codec per direction serves every shop payload under a single ID, so each round trip
        // also checks that the decoded object keeps its type.
        val c2s = PayloadTypeRegistry.playC2S().get(C2SLojasPayload.ID)
        for (p in listOf(RequestLojaSyncPayload(Loja.EVENTOS), AbrirCategoriaPayload(Loja.BP, 2, 3),
                ComprarItemPayload(Loja.POKEBUILDER, 1, 9, 64), AbrirPokemonPayload(5), VoltarParaPartyPayload,
                AjustarStatPayload(false, 4, -20), AcaoEditorPayload(AcaoEditor.FORMA, 7),
                EscolherOpcaoPayload(AcaoEditor.HABILIDADE, 2), FecharListaPayload))
            assertEquals(p, idaEVolta(c2s, p))
        val s2c = PayloadTypeRegistry.playS2C().get(S2CLojasPayload.ID)
        // The balance lies beyond Int range, so this round trip also checks that such a value
        // comes back unchanged.
        val loja = SyncLojaPayload(Loja.EVENTOS, 1_234_567_890_123, "Fichas",
            listOf(LojaCategoria("c", "Cat", 0x123456, 2, vazio)),
            0, listOf(LojaItem(3, "Item", 99, vazio, false, listOf("l1", "l2"), true)), 2, 5)
        val builder = SyncBuilderPayload(77, party, editor)
        // builder.copy(aberto = null) covers the sync without an editor.
        for (p in listOf(OpenLojaPayload(loja), loja, OpenBuilderPayload(builder), builder, builder.copy(aberto = null),
                SyncListaPayload(AcaoEditor.POKEBOLA, "T", "S", listOf(OpcaoLista(1, "N", "s", vazio, 5, false, false, "m"))),
                LojasActionResultPayload(false, "msg", true)))
            assertEquals(p, idaEVolta(s2c, p))
    }
}
