/*
 * Drives the gacha client screens end to end through Host: deliver a server payload, click by
 * visible text, render, and read the drawn text, item list and sent payloads. Shared helpers build
 * one reward set with weights 25, 70, 5 and 1 and an open-screen payload whose defaults the
 * roulette tests read back. naTela maps canvas points to window points for hover reads, and passa
 * fakes elapsed time. Further tests cover currency formatting, YAML loading in GachaDataManager
 * from the config folder, the party overlay's screen exemptions, and encode/decode round trips of
 * every gacha payload.
 */
package com.veldanix.gacha

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.CobblemonClient
import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.GachaPreviewScreenClient
import com.veldanix.gacha.client.gui.GachaScreenItem
import com.veldanix.gacha.client.gui.GachaScreenPokemon
import com.veldanix.gacha.client.gui.GachaScreenSkin
import com.veldanix.gacha.client.gui.sacrificio.SacrificioScreen
import com.veldanix.gacha.client.util.CurrencyFormatter
import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaPokemonReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaSkinReward
import com.veldanix.gacha.common.api.GachaType
import com.veldanix.gacha.common.api.Rarity
import com.veldanix.gacha.common.manager.GachaDataManager
import com.veldanix.gacha.common.payload.C2SGachaPayload
import com.veldanix.gacha.common.payload.C2SGirarSacrificioPayload
import com.veldanix.gacha.common.payload.C2SSacrificarPayload
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import com.veldanix.gacha.common.payload.OpenSacrificioScreenPayload
import com.veldanix.gacha.common.payload.RequestGachaRollPayload
import com.veldanix.gacha.common.payload.S2CGachaPayload
import host.Host
import java.math.BigInteger
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_7923
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GachaTest {

    // ---------- ajudantes ----------

    /** Item "teste:<nome>" do registro (registrado aqui na primeira vez: o stand-in só traz o ar). */
    private fun item(nome: String): class_1792 {
        // Checks the registry first, so later calls with the same name return the item already
        // registered instead of registering it again.
        val id = class_2960.method_60655("teste", nome)
        return if (class_7923.field_41178.method_10250(id)) class_7923.field_41178.method_10223(id)
        else class_2378.method_10230(class_7923.field_41178, id, class_1792(class_1792.class_1793()))
    }

    /**
     * Sets the tooltip on the reward itself and returns that same object. This tooltip text, such
     * as "Estrela", is what the preview cards show on hover.
     */
    private fun dica(r: GachaReward, t: String) = r.also { it.tooltip = listOf(class_2561.method_43470(t)) }

    /** Pesos 25 + 70 + 5 + 1 = 101; o SECRETO fica oculto na prévia. */
    private fun premios(): List<GachaReward> = listOf(
        dica(GachaItemReward(class_1799(item("diamond"), 2), Rarity.RARO, 25.0), "Diamante"),
        GachaCommandReward(class_1799(item("paper")), Rarity.COMUM, 70.0, listOf("say oi")),
        dica(GachaItemReward(class_1799(item("nether_star")), Rarity.DIVINO, 5.0), "Estrela"),
        dica(GachaItemReward(class_1799(item("emerald"), 64), Rarity.SECRETO, 1.0), "Segredo")
    )

    /**
     * The positional 1500 is the cost and 3 and 50 are the pity count and limit. The roulette
     * tests read them back as "CUSTO: 1.50K" and "3/50", and saldo 20_000 as "SALDO: 20.00K".
     */
    private fun abre(
        tipo: GachaType = GachaType.ITEMS, saldo: Long = 20_000, unico: Boolean = false, auto: Boolean = false,
        sorte: Double = 1.0, premios: List<GachaReward> = premios()
    ) = OpenGachaScreenPayload("roleta", "Roleta", tipo, 1500, "\$money", saldo, 3, 50, premios, sorte, 10,
        hasFastAnimation = true, isSingleUse = unico, autoRollOnce = auto)

    /** Abre a roleta como o jogador: prévia, depois ROLETAR. */
    private fun abreRoleta(p: OpenGachaScreenPayload = abre()) {
        Host.carrega()
        Host.entrega(p)
        // The open payload first shows the preview screen; only clicking ROLETAR switches to the
        // roulette screen for the payload's type.
        Host.clicaTexto("ROLETAR")
    }

    /** Ponto da tela (480x270) de um ponto do canvas 584x424 das telas do gacha. */
    private fun naTela(x: Int, y: Int): Pair<Int, Int> {
        // compute fits the 584x424 canvas into the 480x270 window, giving a scale and offsets. A
        // canvas point maps to off + coordinate * scale, truncated to Int.
        val tf = CanvasTransform(584, 424).apply { compute(480, 270) }
        return (tf.offX + x * tf.scale).toInt() to (tf.offY + y * tf.scale).toInt()
    }

    /**
     * Renders with the mouse at (x, y) and returns all drawn text, including hover tooltips, which
     * is why cards are read by passing their screen point.
     */
    private fun texto(x: Int = 0, y: Int = 0) = Host.renderTela(x, y).todoTexto()

    /** O tempo passa [ms] para a tela aberta: recua os instantes (campos ...Time) que ela guardou, e desenha. */
    private fun passa(ms: Long) {
        // The non-null assertion means passa may only run while a screen is open.
        val tela = Host.tela()!!
        var c: Class<*>? = tela.javaClass
        while (c != null) {
            // Walks the screen class and every superclass, because timing fields can be declared
            // on a parent screen. Only primitive long fields whose names end in "Time" are
            // touched.
            for (f in c.declaredFields) if (f.type == java.lang.Long.TYPE && f.name.endsWith("Time")) {
                f.isAccessible = true
                // Zero values are skipped so unset timers stay unset. A start time T becomes T -
                // 600 after passa(600), so any elapsed-time check sees 600 ms more.
                if (f.getLong(tela) > 0) f.setLong(tela, f.getLong(tela) - ms)
            }
            c = c.superclass
        }
        // The render call is what lets the screen notice the shifted times and advance, for
        // example finishing the belt animation.
        Host.renderTela(0, 0)
    }

    /**
     * Chat messages received by the client player; tests clear this list before checking failure
     * feedback.
     */
    private fun mensagens() = class_310.method_1551().field_1724.mensagens

    // ---------- 1. prévia ----------

    @Test
    fun previaMostraPremiosEChancesERoletarAbreARoleta() {
        Host.carrega()
        Host.entrega(abre())
        assertTrue(Host.tela() is GachaPreviewScreenClient)
        // Four rewards exist but the SECRETO one is hidden, so the preview counts three.
        assertTrue("3 PRÊMIOS" in texto())
        val (x, y) = naTela(100, 103) // 1º cartão
        // Weights total 101, so the DIVINO star's chance is 5 / 101 = 4.95%; it is the first card
        // because cards are ordered by rarity.
        assertTrue("Estrela\nChance: 4.95%" in texto(x, y), texto(x, y))
        Host.clicaTexto("ROLETAR")
        assertTrue(Host.tela() is GachaScreenItem)
    }

    @Test
    fun previaOrdenaOcultaSecretoUsaSorteETipoDaRoleta() {
        Host.carrega()
        Host.entrega(abre(sorte = 2.0))
        // Cards sit 64 canvas units apart on one row; the fourth slot is read only to prove
        // nothing is drawn for the hidden secret.
        val cartoes = (0 until 4).map { i -> naTela(100 + 64 * i, 103).let { (x, y) -> texto(x, y) } }
        // ordem por raridade (DIVINO, RARO, COMUM), SECRETO fora; com sorte, chance base e chance com sorte
        assertTrue("Estrela\nChance Base: 4.95%\nChance (Sorte): 24.88%" in cartoes[0], cartoes[0])
        assertTrue("Diamante\nChance Base: 24.75%\nChance (Sorte): 20.73%" in cartoes[1], cartoes[1])
        assertTrue("Chance Base: 69.31%\nChance (Sorte): 46.43%" in cartoes[2], cartoes[2])
        assertFalse("Chance" in cartoes[3] || "Segredo" in cartoes[3])

        // COMMAND has no screen of its own and opens the item roulette, like ITEMS.
        val telas = mapOf(GachaType.COMMAND to GachaScreenItem::class.java,
            GachaType.POKEMON to GachaScreenPokemon::class.java, GachaType.SKINS to GachaScreenSkin::class.java)
        for ((tipo, classe) in telas) {
            abreRoleta(abre(tipo))
            assertSame(classe, Host.tela()!!.javaClass)
        }
        // The preview closes both through its FECHAR button and on key code 256.
        Host.entrega(abre())
        Host.clicaTexto("FECHAR")
        assertNull(Host.tela())
        Host.entrega(abre())
        Host.tecla(256)
        assertNull(Host.tela())
    }

    // ---------- 2. telas de roleta ----------

    @Test
    fun roletaMostraCustoSaldoPiedadeEEnviaOPedido() {
        abreRoleta()
        val t = texto()
        assertTrue("CUSTO: 1.50K DE MONEY" in t && "SALDO: 20.00K" in t && "3/50" in t, t)
        // Clears earlier traffic so only the two clicks' requests are compared, in click order.
        Host.limpaEnviados()
        Host.clicaTexto("ROLETAR X1")
        Host.clicaTexto("ROLETAR X10")
        assertEquals(listOf(RequestGachaRollPayload("roleta", 1), RequestGachaRollPayload("roleta", 10)), Host.enviados())
    }

    @Test
    fun roletaSoRolaQuandoOSaldoPagaERolaAoAbrirComAutoRollOnce() {
        // Balance 5000 covers one roll (1500) but not ten (15000), so the X10 click sends nothing
        // and only the X1 request goes out.
        abreRoleta(abre(saldo = 5000)) // paga 1 (1500), não 10 (15000)
        Host.limpaEnviados()
        Host.clicaTexto("ROLETAR X10")
        Host.clicaTexto("ROLETAR X1")
        assertEquals(listOf(RequestGachaRollPayload("roleta", 1)), Host.enviados())

        val telas = mapOf(GachaType.ITEMS to GachaScreenItem::class.java, GachaType.COMMAND to GachaScreenItem::class.java,
            GachaType.POKEMON to GachaScreenPokemon::class.java, GachaType.SKINS to GachaScreenSkin::class.java)
        for ((tipo, classe) in telas) {
            Host.limpaEnviados()
            // With autoRollOnce the payload opens the type's roulette directly, skipping the
            // preview, and immediately sends one single roll.
            Host.entrega(abre(tipo, auto = true))
            assertSame(classe, Host.tela()!!.javaClass)
            assertEquals(listOf(RequestGachaRollPayload("roleta", 1)), Host.enviados())
        }
    }

    @Test
    fun formatoDaMoeda() {
        // Each factor of 1000 moves to the next suffix (K, M, B, T, Qa) with two decimals; values
        // under 1000, like 999, stay plain. The Long and BigInteger overloads must agree.
        val casos = listOf(999L to "999", 1_500L to "1.50K", 2_500_000L to "2.50M", 3_000_000_000L to "3.00B",
            4_000_000_000_000L to "4.00T", 5_000_000_000_000_000L to "5.00Qa")
        for ((v, s) in casos) {
            assertEquals(s, CurrencyFormatter.format(v))
            assertEquals(s, CurrencyFormatter.format(BigInteger.valueOf(v)))
        }
    }

    // ---------- 3. resultado ----------

    @Test
    fun resultadoMostraOPremioQuandoAAnimacaoAcaba() {
        abreRoleta()
        // Arguments are success, won rewards and the new pity count 4; the last two strings are
        // the failure code and message, empty here.
        Host.entrega(GachaRollResultPayload(true, listOf(premios()[0]), 4, "", ""))
        // 292 is half of the 584-wide canvas, so this is the belt's center, where the won prize
        // stops.
        val (x, y) = naTela(292, 210) // centro da esteira
        // The prize is not shown until the animation has run.
        assertFalse("Diamante" in texto(x, y))
        passa(600)
        val t = texto(x, y)
        // After 600 ms the screen shows the prize and the balance 20000 - 1500 = 18500, shown as
        // "18.50K", with pity from the payload.
        assertTrue("Diamante" in t && "SALDO: 18.50K" in t && "4/50" in t, t)
    }

    @Test
    fun resultadoComPesosPequenosCaiNoAlvoDaEsteira() {
        // peso 1 em todos: a esteira de 5 cópias teria só 25 itens, menos que as margens do alvo
        val cinco = listOf("a", "b", "c", "d", "e").map { GachaItemReward(class_1799(item(it)), Rarity.COMUM, 1.0) }
        abreRoleta(abre(premios = cinco))
        // Two cases: one prize, then ten prizes (the five forward then reversed) to check order is
        // kept.
        for (ganhos in listOf(cinco.take(1), cinco + cinco.reversed())) {
            Host.entrega(GachaRollResultPayload(true, ganhos, 4, "", ""))
            passa(600)
            val itens = Host.renderTela(0, 0).itens // da esquerda à direita, o centro no meio
            // Won items are expected centered in the rendered row. For 10 prizes, (10 - 1) / 2 is
            // 4 in integer division, so the run starts 4 slots before the middle index; for 1
            // prize it starts at the middle.
            val inicio = itens.size / 2 - (ganhos.size - 1) / 2
            assertEquals(ganhos.map { it.itemStack.method_7909() }, itens.subList(inicio, inicio + ganhos.size).map { it.method_7909() })
        }
    }

    @Test
    fun resultadoRecusasUsoUnicoEAuto() {
        abreRoleta()
        mensagens().clear()
        // Each failure code turns into its own chat message, in arrival order, and the Pokémon
        // screen handles INSUFFICIENT_LEVEL the same way.
        Host.entrega(GachaRollResultPayload(false, emptyList(), 3, "COOLDOWN", ""))
        Host.entrega(GachaRollResultPayload(false, emptyList(), 3, "NO_MONEY", ""))
        abreRoleta(abre(GachaType.POKEMON))
        Host.entrega(GachaRollResultPayload(false, emptyList(), 3, "INSUFFICIENT_LEVEL", ""))
        assertEquals(listOf("Aguarde para roletar novamente.", "Você não tem dinheiro suficiente.",
            "Você não tem o nível necessário para roletar!"), mensagens().map { it.string })

        // AUTO: rola X10, e de novo depois de mostrar o resultado
        abreRoleta()
        Host.limpaEnviados()
        // AUTO sends a X10 roll right away, and after a result has been shown (600 ms) and held
        // (1100 ms more) it sends another, giving two X10 requests.
        Host.clicaTexto("AUTO")
        Host.entrega(GachaRollResultPayload(true, listOf(premios()[0], premios()[1]), 4, "", ""))
        passa(600)
        passa(1100)
        assertEquals(List(2) { RequestGachaRollPayload("roleta", 10) }, Host.enviados())

        // uso único: a tela fecha sozinha depois do resultado
        abreRoleta(abre(unico = true))
        Host.entrega(GachaRollResultPayload(true, listOf(premios()[0]), 4, "", ""))
        passa(600)
        // A single-use roulette closes itself once the result has been shown for another 2100 ms.
        passa(2100)
        assertNull(Host.tela())
        val pikachu = GachaPokemonReward("pikachu", 5, false, emptySet(), rarity = Rarity.RARO, weight = 1.0)
        abreRoleta(abre(GachaType.POKEMON, unico = true, premios = listOf(pikachu)))
        Host.entrega(GachaRollResultPayload(true, listOf(pikachu), 7, "", ""))
        // The Pokémon screen updates the pity to "7/50" as soon as the result arrives, before any
        // time passes.
        assertTrue("7/50" in texto())
        passa(3100)
        // The Pokémon screen needs longer waits than the item screen (3100 then 1600 ms) before a
        // single-use screen closes.
        passa(1600)
        assertNull(Host.tela())
    }

    // ---------- 4. sacrifício ----------

    private fun party(vararg especies: String) = especies.map { PokemonProperties.parse(it).create() }.also { mons ->
        val slots = CobblemonClient.storage.party.slots
        // Fills all six client party slots, using null past the given species, so a party from an
        // earlier test cannot leak in.
        for (i in 0 until 6) slots[i] = mons.getOrNull(i)
    }

    @Test
    fun sacrificioSelecionaConfirmaEEnviaOsIds() {
        Host.carrega()
        val mons = party("mewtwo", "lugia", "rattata")
        // Only the two listed UUIDs are eligible, so rattata, though in the party, is not drawn.
        // The last value 2 is the altar limit read later as "2/2".
        Host.entrega(OpenSacrificioScreenPayload(1, 2, 10, 2, mons.take(2).map { it.uuid.toString() }))
        assertTrue(Host.tela() is SacrificioScreen)
        val t = texto()
        assertTrue("MEWTWO" in t && "LUGIA" in t && "RATTATA" !in t, t)
        Host.limpaEnviados()
        Host.clicaTexto("MEWTWO")
        Host.clicaTexto("LUGIA")
        Host.clicaTexto("SACRIFICAR 2/2")
        // The first SACRIFICAR click only arms a confirmation and sends nothing.
        assertEquals(emptyList<class_8710>(), Host.enviados())
        Host.clicaTexto("CONFIRMAR?")
        // After confirming, the selected UUIDs are sent in selection order.
        assertEquals(listOf(C2SSacrificarPayload(mons.take(2).map { it.uuid.toString() })), Host.enviados())
    }

    @Test
    fun sacrificioLimiteAtualizacaoERoletas() {
        Host.carrega()
        val mons = party("mewtwo", "lugia", "mew")
        val ids = mons.map { it.uuid.toString() }
        Host.entrega(OpenSacrificioScreenPayload(0, 2, 10, 2, ids))
        val tela = Host.tela()
        mensagens().clear()
        Host.limpaEnviados()
        Host.clicaTexto("MEWTWO")
        // Only one of the two required legendaries is selected, so the click does nothing.
        Host.clicaTexto("SACRIFICAR 1/2") // menos que o custo: nada
        Host.clicaTexto("LUGIA")
        Host.clicaTexto("OFERECER") // o 3º (o único ainda fora do altar): recusado
        // Offering the third while two are on the altar is refused with a chat message and nothing
        // is sent.
        assertEquals(listOf("O altar aceita apenas 2 lendários por vez."), mensagens().map { it.string })
        Host.clicaTexto("MEWTWO") // tira do altar
        assertTrue("ALTAR 1/2" in texto())
        // The first payload value is the spin count, 0 here, so the roulette button sends nothing.
        Host.clicaTexto("ROLETA POKÉMON") // sem giros: nada
        assertEquals(emptyList<class_8710>(), Host.enviados())

        // A new open payload while the screen is open updates that same instance; the spin count
        // becomes 5 and the altar resets to 0/2.
        Host.entrega(OpenSacrificioScreenPayload(5, 3, 10, 2, ids)) // atualiza a tela aberta
        assertSame(tela, Host.tela())
        val t = texto()
        assertTrue("GIROS: 5" in t && "ALTAR 0/2" in t && "3/10" in t, t)
        Host.clicaTexto("ROLETA POKÉMON")
        // Choosing a roulette sends its kind and closes the screen, so the screen is reopened
        // before the items choice.
        assertNull(Host.tela())
        Host.entrega(OpenSacrificioScreenPayload(5, 3, 10, 2, ids))
        Host.clicaTexto("ROLETA DE ITENS")
        assertEquals(listOf(C2SGirarSacrificioPayload("POKEMON"), C2SGirarSacrificioPayload("ITENS")), Host.enviados())
    }

    // ---------- 5. arquivos de gacha ----------

    private fun pastaGachas() = FabricLoader.getInstance().configDir.resolve("gachas").toFile()

    @Test
    fun gachaDataManagerLeOsArquivosDaPastaConfig() {
        Host.carrega()
        item("diamond")
        // Deleting the folder and reloading shows that reloadGachas recreates the config folder
        // when it is missing.
        pastaGachas().deleteRecursively()
        GachaDataManager.reloadGachas()
        assertTrue(pastaGachas().isDirectory)
        // Lowercase rarities such as "raro" and "lendario" map to enum values, and a single
        // command string becomes a one-item list.
        pastaGachas().resolve("itens.yml").writeText("""
            title: Itens
            type: items
            cost: 1500
            economy: gems
            cooldown: 2000
            required_level: 10
            permission: gacha.itens
            pity: {max: 40, guaranteed_rarity: lendario}
            rewards:
              - {rarity: raro, weight: 25, item: {item: "teste:diamond", count: 2}, command: "say oi", message: "Uau"}
        """.trimIndent())
        GachaDataManager.reloadGachas()
        // The gacha id is the file name without the .yml extension.
        val g = GachaDataManager.getGacha("itens")!!
        assertEquals(listOf("itens"), GachaDataManager.getAllGachas().map { it.id })
        assertEquals(listOf("Itens", GachaType.ITEMS, 1500L, "gems", 40, Rarity.LENDARIO, 2000L, 10, "gacha.itens"),
            listOf(g.title, g.type, g.cost, g.economy, g.maxPity, g.pityGuaranteedRarity, g.cooldown, g.requiredLevel, g.permission))
        val r = g.items.single() as GachaItemReward
        assertEquals(listOf("2 teste:diamond", "RARO", "25.0", "[say oi]", "Uau"),
            listOf("${r.itemStack.method_7947()} ${class_7923.field_41178.method_10221(r.itemStack.method_7909())}",
                "${r.rarity}", "${r.weight}", "${r.commands}", r.message))
    }

    @Test
    fun gachaDataManagerPadroesEArquivosOuPremiosComErro() {
        Host.carrega()
        item("diamond")
        pastaGachas().deleteRecursively()
        pastaGachas().mkdirs()
        // A file holding only a cost must load with defaults. A file with an unknown type is left
        // out entirely, and non-.yml files are ignored.
        pastaGachas().resolve("minimo.yml").writeText("cost: 10")
        pastaGachas().resolve("tipo_errado.yml").writeText("type: banana")
        pastaGachas().resolve("notas.txt").writeText("type: items")
        pastaGachas().resolve("mons.yml").writeText("""
            type: pokemon
            rewards:
              - {species: "cobblemon:pikachu", shiny: true, aspects: [halloween], ivs: 3, gender: female}
              - {rarity: nenhuma, species: eevee}
              - {level: 30}
        """.trimIndent())
        pastaGachas().resolve("itens.yml").writeText("""
            rewards:
              - {item: {item: "teste:nao_existe"}}
              - {item: {id: "teste:diamond", name: "&bBrilho"}, weight: 2}
        """.trimIndent())
        pastaGachas().resolve("skins.yml").writeText("""
            type: SKINS
            rewards:
              - {species: pikachu, skin: natal}
              - {species: eevee}
        """.trimIndent())
        GachaDataManager.reloadGachas()
        assertEquals(setOf("minimo", "mons", "itens", "skins"), GachaDataManager.getAllGachas().map { it.id }.toSet())

        val m = GachaDataManager.getGacha("minimo")!!
        // Defaults for missing keys: title "Gacha", type ITEMS, economy "money", pity 90
        // guaranteeing RARO, cooldown 4000, level 0, no permission and no rewards.
        assertEquals(listOf("Gacha", GachaType.ITEMS, 10L, "money", 90, Rarity.RARO, 4000L, 0, null, emptyList<GachaReward>()),
            listOf(m.title, m.type, m.cost, m.economy, m.maxPity, m.pityGuaranteedRarity, m.cooldown, m.requiredLevel, m.permission, m.items))

        // single() proves the invalid rarity "nenhuma" and the reward without a species were
        // dropped. Level 5, COMUM rarity and weight 1.0 come from defaults.
        val p = GachaDataManager.getGacha("mons")!!.items.single() as GachaPokemonReward
        assertEquals(GachaPokemonReward("cobblemon:pikachu", 5, true, setOf("halloween"), "female", 3, null, Rarity.COMUM, 1.0), p)
        // The tooltip is built from species, shiny flag and aspect, so "halloween" shows both in
        // the title and as the skin line.
        assertEquals(listOf("Pikachu Shiny (Halloween)", "", "Raridade: Comum", "Skin: Halloween"), p.tooltip.map { it.string })

        val i = GachaDataManager.getGacha("itens")!!.items.single() as GachaItemReward
        // The unknown item is dropped, the "id" key also names the item, and "&" colour codes
        // become "§" in the custom name.
        assertEquals(listOf("§bBrilho", "2.0"), listOf(i.itemStack.method_7964().string, "${i.weight}"))

        val s = GachaDataManager.getGacha("skins")!!.items.single() as GachaSkinReward
        // The eevee entry has no skin and is dropped; the pikachu one gets a title naming skin and
        // species.
        assertEquals(listOf("Skin Natal para Pikachu", "", "Raridade: Comum", "Skin: Natal"), s.tooltip.map { it.string })
    }

    // ---------- exceções do overlay da party ----------

    @Test
    fun telasDoModFicamNasExcecoesDoOverlayDaParty() {
        Host.carrega()
        // Reads the overlay's private exemption list by reflection, so renaming that field breaks
        // this test.
        val campo = CobblemonClient.overlay.javaClass.getDeclaredField("screenExemptions").apply { isAccessible = true }
        val lista = campo.get(CobblemonClient.overlay) as List<*>
        assertTrue(lista.containsAll(listOf(GachaPreviewScreenClient::class.java, GachaScreenItem::class.java,
            GachaScreenPokemon::class.java, GachaScreenSkin::class.java, SacrificioScreen::class.java)), "$lista")
    }

    // ---------- codecs ----------

    @Suppress("UNCHECKED_CAST")
    private fun <T> ida(id: class_8710.class_9154<*>, s2c: Boolean, v: T): T {
        // Fetches the codec registered for the id in the S2C or C2S play registry, encodes into a
        // fresh buffer and decodes it again. The zero-readable-bytes check proves decode consumes
        // exactly what encode wrote.
        val codec = (if (s2c) PayloadTypeRegistry.playS2C() else PayloadTypeRegistry.playC2S()).get(id) as class_9139<class_9129, T>
        val buf = class_9129()
        codec.encode(buf, v)
        return codec.decode(buf).also { assertEquals(0, buf.readableBytes()) }
    }

    /** Pilhas de itens não têm equals: compara-as com areEqual e o resto pela data class; o tooltip pelo texto. */
    private fun mesmoPremio(a: GachaReward, b: GachaReward) {
        assertEquals(a.tooltip.map { it.string }, b.tooltip.map { it.string })
        when (a) {
            is GachaItemReward -> (b as GachaItemReward).let {
                // Stacks are compared with the stack helper; the copy swaps in a's stack so data
                // class equality checks only the other fields.
                assertTrue(class_1799.method_7973(a.itemStack, it.itemStack)); assertEquals(a, it.copy(itemStack = a.itemStack)) }
            is GachaCommandReward -> (b as GachaCommandReward).let {
                assertTrue(class_1799.method_7973(a.icon, it.icon)); assertEquals(a, it.copy(icon = a.icon)) }
            else -> assertEquals(a, b)
        }
    }

    @Test
    fun codecsDosPayloadsIdaEVolta() {
        Host.carrega()
        val estrela = class_1799(item("nether_star"), 3)
        // Gives the stack a custom name component so the round trip must carry stack components,
        // not just item and count.
        estrela.method_57379(net.minecraft.class_9334.field_49631, class_2561.method_43470("Estrela"))
        // Adds rewards that set every optional field, including commands, messages, aspects,
        // gender and tooltips, to cover each reward type's encoding.
        val premios = premios() + listOf(
            GachaItemReward(estrela, Rarity.MITICO, 0.5, listOf("a", "b"), "msg"),
            dica(GachaPokemonReward("cobblemon:eevee", 12, true, setOf("a", "b"), "male", 4, null, Rarity.LENDARIO, 2.5, listOf("c"), "m"), "Eevee"),
            GachaPokemonReward("mew", 1, false, emptySet(), rarity = Rarity.MITICO, weight = 1.0),
            dica(GachaSkinReward("pikachu", "natal", null, Rarity.RARO, 3.0, listOf("d"), "n"), "Natal")
        )
        // A balance past Int range, luck 1.75 and every flag set make the round trip check each
        // header field.
        val aberta = abre(GachaType.SKINS, saldo = 123_456_789_012, unico = true, auto = true, sorte = 1.75, premios = premios)
            .copy(pitySecreto = true)
        val volta = ida(S2CGachaPayload.ID, true, aberta as S2CGachaPayload) as OpenGachaScreenPayload
        // Header fields are compared with rewards emptied on both sides, since rewards need the
        // custom comparison below.
        assertEquals(aberta.copy(rewards = emptyList()), volta.copy(rewards = emptyList()))
        assertEquals(premios.size, volta.rewards.size)
        premios.zip(volta.rewards).forEach { (a, b) -> mesmoPremio(a, b) }

        // A failed result carrying rewards, a code and a message must round trip as well.
        val resultado = GachaRollResultPayload(false, premios.take(2), 17, "COOLDOWN", "espere")
        val r = ida(S2CGachaPayload.ID, true, resultado as S2CGachaPayload) as GachaRollResultPayload
        assertEquals(resultado.copy(wonRewards = emptyList()), r.copy(wonRewards = emptyList()))
        resultado.wonRewards.zip(r.wonRewards).forEach { (a, b) -> mesmoPremio(a, b) }

        val sacrificio = OpenSacrificioScreenPayload(3, 7, 10, 2, listOf("u1", "u2"))
        assertEquals(sacrificio, ida(S2CGachaPayload.ID, true, sacrificio as S2CGachaPayload))

        // Each client-to-server variant must decode equal to itself through the one C2S gacha
        // codec.
        for (c2s in listOf(RequestGachaRollPayload("roleta", 300), C2SSacrificarPayload(listOf("a", "b")), C2SGirarSacrificioPayload("ITENS")))
            assertEquals(c2s, ida(C2SGachaPayload.ID, false, c2s as C2SGachaPayload))
    }
}
