/*
 * Exercises the Odisseia client screens, their text and animation helpers, the travel ticket item
 * and the payload codecs. Screen tests go through abre, which calls Host.carrega, closes any open
 * screen, clears the sent list and delivers one server payload. Clicks then target rendered text,
 * or canvas points scaled as the screens scale them, and the assertions compare what the client
 * sent. The poke, estado, carta and opcao builders supply fixed values that several expectations
 * derive from, such as the IV sum 171 and the 100 essences. The Regras tests check search, the
 * Roleta timing and the text helpers.
 */
package com.veldanix.gacha.odisseia

import com.mojang.authlib.GameProfile
import com.veldanix.gacha.odisseia.client.OdisseiaClientData
import com.veldanix.gacha.odisseia.client.OdisseiaInicioScreen
import com.veldanix.gacha.odisseia.client.OdisseiaUi
import com.veldanix.gacha.odisseia.common.*
import host.Host
import java.util.UUID
import kotlin.math.roundToInt
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1268
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_3222
import net.minecraft.class_7706
import net.minecraft.class_7923
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class OdisseiaTest {
    private val vazio = class_1799.field_8037

    /**
     * hp 20 counts as healed in the rest test, hp 5 as wounded and hp 0 as "Desmaiado"; the IVs
     * 31..26 add up to the 171 expected in textosComoAsTelasEsperam.
     */
    private fun poke(nome: String, hp: Int = 20) = PokemonOdisseia(
        nome, "bulbasaur", listOf("shiny"), 5, "Planta", "Calma", "Overgrow", vazio,
        listOf(31, 30, 29, 28, 27, 26), listOf(0, 4, 0, 0, 0, 0), listOf("Tackle", "Growl"), hp, 20, false, "Starter",
    )

    /**
     * sala and essencias are the only values the tests vary; the 100 essences decide which
     * purchases and heals go through.
     */
    private fun estado(sala: Int = 3, essencias: Int = 100) = EstadoRun(sala, 2, 3, essencias, 2, 6, 1.5f, "Batalha")

    /**
     * The id is the lowercased name and the price defaults to 0; rarity and type are the same for
     * every card.
     */
    private fun carta(nome: String, preco: Int = 0) = CartaOferta(
        nome.lowercase(), RaridadeOdisseia.EPICO, TipoCarta.ITEM, nome, listOf("Efeito de $nome"), vazio, "x1", null, preco,
    )

    private fun opcao(id: String, nome: String, chave: String, sub: String) =
        OpcaoEscolha(id, nome, vazio, chave, sub, "90 pot", listOf("Golpe de $sub"), null)

    /**
     * Quantity 2 with three options, two of them under the "water" key, so both the limit and the
     * Água filter have something to exclude.
     */
    private val tms = OdisseiaEscolhaPayload(
        TipoEscolha.TM, estado(), "Escolha 2 TMs", 2,
        listOf(FiltroEscolha("fire", "Fogo"), FiltroEscolha("water", "Água")),
        listOf(
            opcao("tm:flamethrower", "Lança-chamas", "fire", "Fogo"),
            opcao("tm:surf", "Surf", "water", "Água"),
            opcao("tm:hydro_pump", "Hidro Bomba", "water", "Água"),
        ),
    )

    /** Fecha o que estiver aberto, esquece os envios e entrega o pacote como o servidor. */
    private fun abre(payload: class_8710) {
        Host.carrega()
        class_310.method_1551().method_1507(null)
        Host.limpaEnviados()
        Host.entrega(payload)
    }

    private fun texto() = Host.renderTela(0, 0).todoTexto()
    private fun ultimo() = Host.enviados().last()
    private fun acao(a: AcaoOdisseia) = OdisseiaAcaoPayload(a)

    /** Clica no ponto (x, y) do canvas 664x424 das telas, levado para a janela. */
    private fun clicaCanvas(x: Int, y: Int) {
        val t = Host.tela()!!
        // The scale is the smaller fit, never above 1, and the canvas is centered: in a 1000x600
        // window s is 1, the offset is (168, 88), and canvas point (172, 219) lands at (340, 307).
        val s = minOf(t.field_22789 / 664.0, t.field_22790 / 424.0, 1.0)
        Host.clica(((t.field_22789 - 664 * s) / 2 + x * s).roundToInt(), ((t.field_22790 - 424 * s) / 2 + y * s).roundToInt())
    }

    // ── Jobs ──

    @Test
    fun inicioQuatroPorPaginaPartirECancelar() {
        // Five partners at four per page leave Parceiro5 alone on page 2.
        abre(OdisseiaInicioPayload((1..5).map { poke("Parceiro$it") }, "Ticket Dourado", 60))
        val t = texto()
        assertTrue("PARCEIRO4" in t && "PARCEIRO5" !in t && "PAGINA 1 DE 2" in t, t)
        Host.clicaTexto("PROXIMA >")
        Host.clicaTexto("PARCEIRO5")
        Host.clicaTexto("CANCELAR")
        // CANCELAR asks the server to leave rather than closing locally.
        assertEquals(acao(AcaoOdisseia.PEDIR_SAIDA), ultimo())
        Host.clicaTexto("PARTIR COM PARCEIRO5")
        // The index sent is the partner's place in the full list, 4, not its slot on page 2.
        assertEquals(EscolherStarterPayload(4), ultimo())
        Host.tecla(256)
        // Esc does not close the start screen.
        assertTrue(Host.tela() is OdisseiaInicioScreen)
    }

    @Test
    fun cartasRevelaETempoSoDepois() {
        val cartas = listOf(carta("Pocao"), carta("Elixir"), carta("Baga"))
        // The true flag starts the draw: while SORTEANDO shows, a click at canvas point (172, 219)
        // sends nothing, but the exit button already works.
        abre(OdisseiaCartasPayload(estado(), cartas, 30, 20, 2, "Escolha bem", true))
        assertTrue("SORTEANDO" in texto())
        clicaCanvas(172, 219)
        assertTrue(Host.enviados().isEmpty())
        Host.clicaTexto("SAIR DA ODISSEIA")
        assertEquals(acao(AcaoOdisseia.PEDIR_SAIDA), ultimo())
        // Waits past the draw so the cards and the 30 s timer appear.
        Thread.sleep(3100)
        val t = texto()
        assertTrue("ESCOLHA UMA" in t && "ELIXIR" in t && "30S" in t, t)
        Host.clicaTexto("ELIXIR")
        assertEquals(EscolherCartaPayload(1), ultimo())
        // The same offer without the draw flag; REROLL then sends its object payload.
        Host.entrega(OdisseiaCartasPayload(estado(), cartas, 30, 20, 2, "Escolha bem", false))
        Host.clicaTexto("REROLL")
        assertEquals(RerollCartasPayload, ultimo())
    }

    @Test
    fun descansoAcoesLojaEChecagensDaCura() {
        val ofertas = listOf(carta("Pocao", 40), carta("Ovo Raro", 500))
        // 100 essences against offers of 40 and 500, with one partner at 5 hp so a heal is needed.
        abre(OdisseiaDescansoPayload(estado(), ofertas, 30, listOf(poke("Ferido", hp = 5)), false))
        Host.clicaTexto("PC")
        Host.clicaTexto("CURAR EQUIPE")
        Host.clicaTexto("SEGUIR SALA")
        Host.clicaTexto("SAIR DA ODISSEIA")
        Host.clicaTexto("POCAO")
        Host.clicaTexto("COMPRAR")
        Host.clicaTexto("OVO RARO")
        Host.clicaTexto("COMPRAR")
        // The 500 offer is refused locally with a message and no packet, so the final list has a
        // single COMPRAR, carrying offer index 0.
        assertTrue("ESSÊNCIAS INSUFICIENTES" in texto())
        Host.entrega(OdisseiaDescansoPayload(estado(), ofertas, 30, listOf(poke("Sarado")), false))
        // With every partner healed, CURAR EQUIPE shows a message and sends nothing.
        Host.clicaTexto("CURAR EQUIPE")
        assertTrue("A EQUIPE JÁ ESTÁ CURADA" in texto())
        Host.entrega(OdisseiaDescansoPayload(estado(essencias = 10), ofertas, 30, listOf(poke("Ferido", hp = 5)), false))
        // Wounded again but with only 10 essences, the heal is refused locally too.
        Host.clicaTexto("CURAR EQUIPE")
        assertTrue("ESSÊNCIAS INSUFICIENTES PARA CURAR" in texto())
        // Actions outside the shop send index -1.
        assertEquals(
            listOf(AcaoDescanso.PC, AcaoDescanso.CURAR, AcaoDescanso.SEGUIR, AcaoDescanso.SAIR, AcaoDescanso.COMPRAR)
                .zip(listOf(-1, -1, -1, -1, 0)) { a, i -> DescansoAcaoPayload(a, i) },
            Host.enviados(),
        )
    }

    @Test
    fun pcMoveTrocaEVolta() {
        abre(OdisseiaPcPayload(estado(), listOf(poke("Alfa"), poke("Beta")), listOf(poke("Gama")), 24))
        Host.clicaTexto("->")
        // Moving without a selection only shows a hint.
        assertTrue(Host.enviados().isEmpty() && "SELECIONE UM POKÉMON DA EQUIPE" in texto())
        Host.clicaTexto("ALFA")
        Host.clicaTexto("->")
        // The canvas point (367, 130) selects the box entry; the following "<-" and TROCAR both
        // send box index 0.
        clicaCanvas(367, 130)
        Host.clicaTexto("<-")
        Host.clicaTexto("BETA")
        clicaCanvas(367, 130)
        Host.clicaTexto("TROCAR")
        Host.clicaTexto("VOLTAR AO DESCANSO")
        // PARA_CAIXA and PARA_EQUIPE put the selected entry's index first, team 0 and box 0;
        // TROCAR sends team index 1, then box index 0; -1 fills unused places.
        assertEquals(
            listOf(
                PcAcaoPayload(AcaoPc.PARA_CAIXA, 0, -1), PcAcaoPayload(AcaoPc.PARA_EQUIPE, 0, -1),
                PcAcaoPayload(AcaoPc.TROCAR, 1, 0), PcAcaoPayload(AcaoPc.VOLTAR, -1, -1),
            ),
            Host.enviados(),
        )
    }

    @Test
    fun escolhaAteQuantidadeEConfirma() {
        abre(tms)
        Host.clicaTexto("SURF")
        Host.clicaTexto("CONFIRMAR ESCOLHA")
        // One pick of two is not enough to confirm.
        assertTrue(Host.enviados().isEmpty())
        Host.clicaTexto("HIDRO BOMBA")
        // With two already picked, this third click is not added; the payload keeps Surf and Hidro
        // Bomba in click order.
        Host.clicaTexto("LANÇA-CHAMAS")
        assertTrue("RESTAM 0" in texto())
        Host.clicaTexto("CONFIRMAR ESCOLHA")
        assertEquals(listOf(ConfirmarEscolhaPayload(listOf("tm:surf", "tm:hydro_pump"))), Host.enviados())
        val mega = OpcaoEscolha("mega:charizardite_x", "Charizardite X", vazio, "", "Charizard", "", listOf("Mega X"), poke("Zard"))
        // A quantity-1 choice sends on the click itself, without a confirm.
        Host.entrega(OdisseiaEscolhaPayload(TipoEscolha.MEGA, estado(), "Mega", 1, emptyList(), listOf(mega)))
        Host.clicaTexto("CHARIZARDITE X")
        assertEquals(ConfirmarEscolhaPayload(listOf("mega:charizardite_x")), ultimo())
    }

    @Test
    fun fimMostraResumoERankingEJogarDeNovo() {
        abre(
            OdisseiaFimPayload(
                true, "Vitória", 12, "10:30", 9, 1, 3, 1500, 10, true, listOf(poke("Campeao")), "Carta Lendaria",
                "Mewtwo", "2h", listOf(LootOdisseia(class_2561.method_43470("Moedas"), "x3", vazio)),
            ),
        )
        val t = texto()
        // 12 rooms and 10:30 fill the heading, and 1500 is grouped as "1.500".
        for (s in listOf("VOCÊ CHEGOU AO FIM - 12 SALAS EM 10:30", "VITÓRIA", "NOVO RECORDE", "1.500", "CAMPEAO", "MOEDAS", "CARTA LENDARIA")) {
            assertTrue(s in t, s)
        }
        Host.clicaTexto("VER RANKING")
        Host.clicaTexto("JOGAR DE NOVO")
        assertEquals(listOf(acao(AcaoOdisseia.VER_RANKING), acao(AcaoOdisseia.JOGAR_DE_NOVO)), Host.enviados())
        // VER RANKING leaves the screen open, since the next click still reaches JOGAR DE NOVO;
        // after that no screen remains.
        assertNull(Host.tela())
    }

    @Test
    fun promptBotaoEnviaAcaoEFecharDispensa() {
        val prompt = OdisseiaPromptPayload(
            "Sair da Odisseia?", listOf("Tem certeza?", "!Perde a run"),
            listOf(BotaoOdisseia(AcaoOdisseia.SAIR_CONFIRMADO, "Sair", true), BotaoOdisseia(AcaoOdisseia.FICAR, "Ficar", true)), 0,
        )
        abre(prompt)
        val t = texto()
        // A leading "!" is not drawn: no "!" appears after the first line.
        assertTrue("PERDE A RUN" in t && "!" !in t.substringAfter("TEM CERTEZA"), t)
        Host.clicaTexto("FICAR")
        // FICAR closes the prompt.
        assertNull(Host.tela())
        Host.entrega(prompt)
        Host.entrega(prompt)
        // Receiving the same prompt twice sends nothing further.
        assertEquals(listOf(acao(AcaoOdisseia.FICAR)), Host.enviados())
        Host.tecla(256)
        // Esc on the prompt sends DISPENSAR and closes it.
        assertEquals(listOf(acao(AcaoOdisseia.FICAR), acao(AcaoOdisseia.DISPENSAR)), Host.enviados())
        assertNull(Host.tela())
    }

    @Test
    fun rankingAbaPedeEResposta() {
        // Only row 2 has the last flag set, and the count falls as the position rises (20 - pos).
        fun linha(pos: Int, nome: String) =
            LinhaRankingOdisseia(pos, nome, 20 - pos, "1$pos:00", "pikachu", emptyList(), "Pika", "ontem", pos == 2)
        val abas = listOf(AbaRankingOdisseia("salas", "Salas"), AbaRankingOdisseia("tempo", "Tempo"))
        abre(OdisseiaRankingPayload(abas, "salas", 2, "", (1..4).map { linha(it, "Jogador$it") }))
        val t = texto()
        // Own position 2 gives "SUA POSIÇÃO: #2", and four rows give "4 NO PLACAR".
        assertTrue("SUA POSIÇÃO: #2" in t && "JOGADOR4" in t && "4 NO PLACAR" in t, t)
        val tela = Host.tela()
        Host.clicaTexto("TEMPO")
        // Clicking a tab only requests it from the server.
        assertEquals(listOf(PedirRankingOdisseiaPayload("tempo")), Host.enviados())
        Host.entrega(OdisseiaRankingPayload(abas, "tempo", 0, "", listOf(linha(1, "Veloz"))))
        // The answer updates the open screen instead of replacing it; position 0 is shown as "FORA
        // DO RANKING".
        assertSame(tela, Host.tela())
        val depois = texto()
        assertTrue("TEMPO - A REDE INTEIRA" in depois && "VELOZ" in depois && "FORA DO RANKING" in depois, depois)
        Host.entrega(OdisseiaRankingPayload(abas, "salas", 2, "", (1..12).map { linha(it, "Jogador$it") }))
        Host.arrastaTexto("JOGADOR5", -2.0, 20) // arrasto lento: as linhas se somam entre os eventos
        val rolado = texto()
        // The upward drag scrolled the list: row 4 left the view and row 10 entered it.
        assertTrue("JOGADOR4" !in rolado && "JOGADOR10" in rolado, rolado)
    }

    @Test
    fun resultadoFechaESyncGuardaOEstado() {
        abre(OdisseiaCartasPayload(estado(), listOf(carta("Pocao")), 0, 20, 1, "", false))
        Host.entrega(OdisseiaSyncPayload(estado(sala = 9, essencias = 777)))
        // A sync is stored in OdisseiaClientData and redraws the open screen with room 9 and 777
        // essences.
        assertEquals(estado(sala = 9, essencias = 777), OdisseiaClientData.estado)
        assertTrue("SALA 9" in texto() && "777" in texto())
        // A failed result shows its message uppercased and keeps the screen; a successful one with
        // the close flag closes it.
        Host.entrega(OdisseiaResultadoPayload(false, "Essencias insuficientes", false))
        assertTrue("ESSENCIAS INSUFICIENTES" in texto())
        Host.entrega(OdisseiaResultadoPayload(true, "", true))
        assertNull(Host.tela())
        Host.desconecta()
        // Disconnecting clears the stored state.
        assertNull(OdisseiaClientData.estado)
    }

    @Test
    fun ticketRegistradoTooltipEUso() {
        Host.carrega()
        val item = TicketViagem.ITEM
        // Looking up the id gacha:ticket_viagem returns the same instance as TicketViagem.ITEM.
        assertSame(item, class_7923.field_41178.method_10223(class_2960.method_60655("gacha", "ticket_viagem")))
        val aba = FabricItemGroupEntries()
        // Fires the item-group entries event by hand and expects the ticket among the entries.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(aba)
        assertTrue(item in aba.itens)
        val dicas = ArrayList<class_2561>()
        item.method_7851(class_1799(item), object : class_1792.class_9635 {}, dicas, object : class_1836 {})
        // The tooltip holds two lore keys, an empty line, then the usage key.
        assertEquals(
            listOf("item.gacha.ticket_viagem.lore1", "item.gacha.ticket_viagem.lore2", "", "item.gacha.ticket_viagem.uso"),
            dicas.map { it.getString() },
        )
        val mundo = object : class_1937(false) {}
        val jogador = class_3222(mundo, GameProfile(UUID.randomUUID(), "Ana"))
        val stack = class_1799(item)
        jogador.method_6122(class_1268.field_5808, stack)
        // With no aoUsar hook, using the ticket fails and messages the player the unavailable key.
        TicketViagem.aoUsar = null
        assertTrue(item.method_7836(mundo, jogador, class_1268.field_5808).toString().startsWith("FAIL"))
        assertEquals("item.gacha.ticket_viagem.indisponivel", jogador.mensagens.last().getString())
        var pedido: Pair<class_3222, class_1799>? = null
        // The hook receives the player and the held stack, and its true result makes the use
        // succeed.
        TicketViagem.aoUsar = { p, s -> pedido = p to s; true }
        try {
            assertTrue(item.method_7836(mundo, jogador, class_1268.field_5808).toString().startsWith("SUCCESS"))
            assertEquals(jogador to stack, pedido)
        } finally {
            // aoUsar is shared by every test, so it is reset even when an assertion fails.
            TicketViagem.aoUsar = null
        }
    }

    // ── Regras ──

    @Test
    fun escolhaBuscaSemAcentoAte24EFiltros() {
        abre(tms)
        Host.clicaTexto("PESQUISAR")
        "lanca".forEach { Host.digita(it) }
        var t = texto()
        assertTrue("LANÇA-CHAMAS" in t && "SURF" !in t, t)
        // Key 259 is pressed once per typed character, and the next check needs only the new text
        // in the field.
        repeat(5) { Host.tecla(259) }
        "ÁGUA".forEach { Host.digita(it) }
        t = texto()
        assertTrue("LANÇA-CHAMAS" !in t && "SURF" in t && "HIDRO BOMBA" in t, t)
        repeat(4) { Host.tecla(259) }
        "x".repeat(30).forEach { Host.digita(it) }
        t = texto()
        // Of 30 typed characters only 24 are kept.
        assertTrue("X".repeat(24) in t && "X".repeat(25) !in t, t)
        repeat(24) { Host.tecla(259) }
        // The FOGO chip filters by key without any query.
        Host.clicaTexto("FOGO")
        t = texto()
        assertTrue("LANÇA-CHAMAS" in t && "SURF" !in t, t)
        Host.clicaTexto("ÁGUA")
        Host.clicaTexto("PESQUISAR")
        "hídro".forEach { Host.digita(it) }
        t = texto()
        // Clicking ÁGUA, then searching "hídro", leaves only Hidro Bomba; the accent in the query
        // is ignored too.
        assertTrue("HIDRO BOMBA" in t && "SURF" !in t && "LANÇA-CHAMAS" !in t, t)
        repeat(5) { Host.tecla(259) }
        Host.clicaTexto("TODOS")
        t = texto()
        assertTrue("LANÇA-CHAMAS" in t && "SURF" in t && "HIDRO BOMBA" in t, t)
        Host.clicaTexto("FOGO")
        val berry = opcao("held:sitrus", "Sitrus Berry", "berry", "Berry")
        Host.entrega(tms.copy(tipo = TipoEscolha.HELD, filtros = listOf(FiltroEscolha("berry", "Berries")), opcoes = listOf(berry)))
        assertTrue("SITRUS BERRY" in texto()) // a nova escolha não herda o filtro "fire"
    }

    @Test
    fun roletaQuadrosOrdemRevelaUmaVezEPula() {
        // Seconds to nanoseconds, the unit quadro and acabou take.
        fun ns(s: Double) = (s * 1_000_000_000L).toLong()
        // Three cards, a 1.8 s spin, 0.6 s between cards and a fixed seed.
        val r = OdisseiaUi.Roleta(3, duracao = 1.8f, intervalo = 0.6f, seed = 5)
        assertFalse(r.acabou(0))
        r.comeca(0)
        for (i in 0..2) {
            val q = r.quadro(i, RaridadeOdisseia.LENDARIO, ns(1.0))
            // At 1 s every card spins face down, and frac stays within 0..1.
            assertTrue(q.girando && q.verso && !q.revelouAgora && q.frac in 0f..1f, "$i $q")
        }
        // While spinning, the rarity shown changes over time instead of showing the real one.
        assertTrue((0 until 12).map { r.quadro(2, RaridadeOdisseia.COMUM, ns(it * 0.15)).raridadeVisual }.toSet().size > 1)
        val quase = r.quadro(0, RaridadeOdisseia.LENDARIO, ns(1.75))
        // Just before stopping, the card turns face up with its real rarity while still spinning.
        assertTrue(quase.girando && !quase.verso && quase.raridadeVisual == RaridadeOdisseia.LENDARIO, "$quase")
        val em2 = (0..2).map { r.quadro(it, RaridadeOdisseia.RARO, ns(2.0)) }
        // By 2.0 s card 0 has stopped and the others still spin; the stops fit 1.8 s plus 0.6 s
        // per later card: 1.8, 2.4, 3.0.
        assertEquals(listOf(false, true, true), em2.map { it.girando })
        assertTrue(em2[0].revelouAgora && em2[0].brilha > 0f && em2[0].raridadeVisual == RaridadeOdisseia.RARO)
        // revelouAgora is true only on the first quadro call after a card stops, and card 0 was
        // already reported at 2.0.
        assertFalse(r.quadro(0, RaridadeOdisseia.RARO, ns(2.1)).revelouAgora)
        assertFalse(r.acabou(ns(2.9)))
        // Card 1 is first seen stopped at 2.5 while card 2 still spins.
        assertEquals(listOf(true, false), listOf(1, 2).map { r.quadro(it, RaridadeOdisseia.RARO, ns(2.5)).revelouAgora })
        // acabou turns true only after the last card stops, between 2.9 and 3.01 s.
        assertTrue(r.acabou(ns(3.01)))
        // Card 1 was reported at 2.5, so only card 2 reveals now.
        assertEquals(listOf(false, true), listOf(1, 2).map { r.quadro(it, RaridadeOdisseia.RARO, ns(3.5)).revelouAgora })
        // The glow has faded by 5.0 s.
        assertEquals(0f, r.quadro(0, RaridadeOdisseia.RARO, ns(5.0)).brilha)
        val p = OdisseiaUi.Roleta(3)
        p.comeca(0)
        // pula ends everything at once: finished at time 0, cards face up with their real rarity,
        // no glow and no reveal event.
        p.pula()
        val q = p.quadro(2, RaridadeOdisseia.RARO, 0)
        assertTrue(p.acabou(0) && !q.girando && !q.verso && q.brilha == 0f && !q.revelouAgora && q.raridadeVisual == RaridadeOdisseia.RARO)
    }

    @Test
    fun textosComoAsTelasEsperam() {
        val tr = class_327()
        assertEquals("Pocao", OdisseiaUi.limpo("  <b>§aPocao&r</b> "))
        // texto also drops the tag and uppercases, keeping Ç and Ã but turning ñ into N.
        assertEquals("AÇÃO N X", OdisseiaUi.texto("ação ñ <i>x</i>").getString())
        assertEquals(listOf("1.234.567", "-1.500", "999", "0"), listOf(1234567, -1500, 999, 0).map(OdisseiaUi::numero))
        // At 6 px per character, 30 fits all five letters, 24 holds "Ab" plus "..", and 6 holds
        // nothing.
        assertEquals(listOf("Abcde", "Ab..", ""), listOf(30, 24, 6).map { OdisseiaUi.truncateKit(tr, "Abcde", it) })
        // Formatting codes and tags add no width: the seven visible characters of "ação ok" give
        // 42.
        assertEquals(7 * 6, OdisseiaUi.larguraTexto(tr, "§cação <b>ok"))
        // Words wrap within 10 characters over at most 2 lines, and leftover text cuts the last
        // line with "..".
        assertEquals(listOf("Pedra do", "Trovão.."), OdisseiaUi.linhasCarta("Pedra do Trovão Ancestral", 2, 10))
        // A single word longer than the width is cut on the first line.
        assertEquals(listOf("Superc.."), OdisseiaUi.linhasCarta("Supercalifragilistico", 2, 8))
        val linhas = OdisseiaUi.linhasPokemon(poke("Zubat", hp = 0), 1, listOf("Extra" to 2)).map { it.first }
        // hp 0 adds "Desmaiado", the IV line ends with the sum 171, and extra lines come last.
        assertTrue("Desmaiado" in linhas && "IVs: 31/30/29/28/27/26  (171)" in linhas && linhas.last() == "Extra", "$linhas")
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun codecsDeTodosOsPayloads() {
        Host.carrega()
        fun ida(codec: class_9139<*, *>, v: Any): Any {
            val c = codec as class_9139<class_9129, Any>
            val buf = class_9129()
            c.encode(buf, v)
            val lido = c.decode(buf)
            // Zero readable bytes means decode consumed exactly what encode wrote.
            assertEquals(0, buf.readableBytes(), "$v")
            return lido
        }
        val eq = listOf(poke("Alfa"), poke("Beta", hp = 0))
        // Covers cards and options with and without an attached Pokemon, a fainted one, and Text
        // loot.
        val s2c = listOf(
            OdisseiaInicioPayload(eq, "Ticket", 60),
            OdisseiaCartasPayload(estado(), listOf(carta("Pocao", 7), carta("Baga").copy(pokemon = eq[0])), 30, 20, 2, "Dica", true),
            OdisseiaResultadoPayload(false, "Erro", true),
            OdisseiaDescansoPayload(estado(), listOf(carta("Ovo", 500)), 30, eq, true),
            OdisseiaPcPayload(estado(), eq, listOf(poke("Gama")), 24),
            OdisseiaFimPayload(
                false, "Derrota", 7, "05:00", 4, 0, 3, 250, 9, false, eq, "Carta", "Gyarados", "1h",
                listOf(LootOdisseia(class_2561.method_43470("Moedas"), "x3", vazio)),
            ),
            OdisseiaSyncPayload(estado(sala = 9)),
            OdisseiaPromptPayload("Titulo", listOf("a", "b"), listOf(BotaoOdisseia(AcaoOdisseia.FICAR, "Ficar", false)), 15),
            OdisseiaRankingPayload(
                listOf(AbaRankingOdisseia("salas", "Salas")), "salas", 3, "Voce: 3",
                listOf(LinhaRankingOdisseia(3, "Ana", 12, "10:00", "eevee", listOf("shiny"), "Vee", "hoje", true)),
            ),
            tms.copy(opcoes = tms.opcoes + OpcaoEscolha("mega:x", "X", vazio, "k", "s", "s2", listOf("t"), eq[1])),
        )
        val c2s = listOf(
            EscolherStarterPayload(2), EscolherCartaPayload(1), RerollCartasPayload,
            DescansoAcaoPayload(AcaoDescanso.COMPRAR, 3), PcAcaoPayload(AcaoPc.TROCAR, 1, 5),
            OdisseiaAcaoPayload(AcaoOdisseia.JOGAR_DE_NOVO), PedirRankingOdisseiaPayload("tempo"),
            ConfirmarEscolhaPayload(listOf("tm:a", "tm:b")),
        )
        // One codec per direction serves every Odisseia payload, so each round trip also checks
        // the decoded type.
        val codecS2c = PayloadTypeRegistry.playS2C().get(S2COdisseiaPayload.ID)!!
        val codecC2s = PayloadTypeRegistry.playC2S().get(C2SOdisseiaPayload.ID)!!
        for (v in s2c) assertEquals(v, ida(codecS2c, v))
        for (v in c2s) assertEquals(v, ida(codecC2s, v))
    }
}
