/*
 * Drives the PokeHunt client through Host: delivered payloads open and refresh PokeHuntScreen, and
 * the tests read its rendered texts and colours, the sent list and whether a screen is still open.
 * The countdown is checked through PokeHuntUi.tempo directly and with real waits on an open
 * screen, where the remaining milliseconds run down from the moment the data is delivered. The
 * last test round-trips both server payloads and the sync request through their registered codecs.
 */
package com.veldanix.gacha.pokehunt

import com.veldanix.gacha.pokehunt.client.PokeHuntScreen
import com.veldanix.gacha.pokehunt.client.PokeHuntUi
import com.veldanix.gacha.pokehunt.common.HuntEntry
import com.veldanix.gacha.pokehunt.common.HuntRaridade
import com.veldanix.gacha.pokehunt.common.OpenPokeHuntScreenPayload
import com.veldanix.gacha.pokehunt.common.RequestPokeHuntSyncPayload
import com.veldanix.gacha.pokehunt.common.S2CPokeHuntPayload
import com.veldanix.gacha.pokehunt.common.SyncPokeHuntPayload
import host.Host
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PokeHuntTest {

    /**
     * Builds a hunt with id "h_<nome>", species "cobblemon:<nome in lower case>" and one "shiny"
     * entry. It also gets the fixed numbers 1500 and 20, item class_1799.field_8037 and reward
     * text "Doce Raro x2".
     */
    private fun hunt(nome: String, raridade: HuntRaridade, estrelas: Int = 1, habilidade: String = "",
                     oculta: Boolean = false, pokebola: String = "", shiny: Boolean = false, completada: Boolean = false) =
        HuntEntry("h_$nome", nome, "cobblemon:${nome.lowercase()}", listOf("shiny"), raridade, estrelas, habilidade,
            oculta, pokebola, shiny, 1500L, 20L, class_1799.field_8037, "Doce Raro x2", completada)

    /** Abre a tela do zero com os dados dados e limpa o que foi enviado até aqui. */
    private fun abre(restanteMs: Long, hunts: List<HuntEntry>) {
        Host.carrega()
        class_310.method_1551().method_1507(null)
        Host.entrega(OpenPokeHuntScreenPayload(SyncPokeHuntPayload(restanteMs, hunts)))
        // Clears the sync request that opening sends, as the first test shows.
        Host.limpaEnviados()
    }

    @Test
    fun `pokehunt abre, pede sync, lista as caçadas com a contagem e fecha`() {
        Host.carrega()
        class_310.method_1551().method_1507(null)
        Host.limpaEnviados()
        Host.entrega(OpenPokeHuntScreenPayload(SyncPokeHuntPayload(0L, emptyList())))
        assertTrue(Host.tela() is PokeHuntScreen)
        // Opening with an empty payload must still send exactly one sync request.
        assertEquals(listOf(RequestPokeHuntSyncPayload), Host.enviados())

        Host.entrega(SyncPokeHuntPayload(3_725_500L, listOf(
            hunt("Pikachu", HuntRaridade.RARO, 3, "Static", oculta = true, pokebola = "Ultra Ball", shiny = true),
            hunt("Eevee", HuntRaridade.COMUM))))
        val t = Host.renderTela(0, 0).todoTexto()
        for (s in listOf("PIKACHU", "RARO ***", "SHINY", "STATIC (HA)", "ULTRA BALL", "EEVEE", "COMUM *",
                "QUALQUER UM SERVE", "0/2", "RESET EM 01H 02M 05S"))
            // Three stars render as "RARO ***", a hidden ability gets "(HA)", and "0/2" counts
            // completed hunts over all hunts. 3,725,500 ms is 3,725 whole seconds, shown as 01H
            // 02M 05S.
            assertTrue(s in t, s)
        // After 600 ms about 3,724,900 ms remain, so the countdown must run from delivery and now
        // show 04S.
        Thread.sleep(600)
        assertTrue("RESET EM 01H 02M 04S" in Host.renderTela(0, 0).todoTexto())

        Host.clicaTexto("FECHAR")
        // Clicking FECHAR leaves no screen open.
        assertNull(Host.tela())
    }

    @Test
    fun `contagem no formato 00H 00M 00S e o seu fim`() {
        // Milliseconds are cut down to whole seconds: 3,725,999 ms gives 3,725 s, that is 1 h, 2
        // min and 5 s.
        assertEquals("01H 02M 05S", PokeHuntUi.tempo(3_725_999L))
        // Hours are not wrapped at 24, so 30 hours stay "30H".
        assertEquals("30H 00M 00S", PokeHuntUi.tempo(30 * 3_600_000L))
        assertEquals("00H 00M 00S", PokeHuntUi.tempo(999L))
        assertEquals("00H 00M 00S", PokeHuntUi.tempo(0L))
        // Anything under a second, including zero and negative values, shows all zeros.
        assertEquals("00H 00M 00S", PokeHuntUi.tempo(-60_000L))
        // a contagem para em zero, e com tudo feito a tela mostra o ciclo completo
        abre(30L, listOf(hunt("Eevee", HuntRaridade.COMUM, completada = true)))
        // Waiting 60 ms with only 30 ms left puts the real remaining time below zero.
        Thread.sleep(60)
        val t = Host.renderTela(0, 0).todoTexto()
        for (s in listOf("RESET EM 00H 00M 00S", "CICLO COMPLETO!", "NOVAS EM 00H 00M 00S", "TUDO FEITO!")) assertTrue(s in t, s)
    }

    @Test
    fun `cores de raridade da lista`() {
        abre(60_000L, listOf(hunt("Rattata", HuntRaridade.COMUM), hunt("Pidgey", HuntRaridade.INCOMUM),
            hunt("Dratini", HuntRaridade.RARO), hunt("Mewtwo", HuntRaridade.ULTRA_RARO),
            hunt("Ditto", HuntRaridade.ULTRA_RARO, completada = true)))
        // Texts drawn in PokeHuntUi.SOMBRA are dropped and the rest are mapped by text; a later
        // draw of the same text overwrites an earlier one.
        val cores = Host.renderTela(0, 0).textos.filter { it.cor != PokeHuntUi.SOMBRA }.associate { it.texto to it.cor }
        assertEquals(0xFFFCFCFC.toInt(), cores["RATTATA"])
        assertEquals(0xFF55FF55.toInt(), cores["PIDGEY"])
        assertEquals(0xFF55FFFF.toInt(), cores["DRATINI"])
        assertEquals(0xFFFF55FF.toInt(), cores["MEWTWO"])
        // Completed Ditto is drawn in PokeHuntUi.CINZA although it is ULTRA_RARO, so completion
        // wins over rarity.
        assertEquals(PokeHuntUi.CINZA, cores["DITTO"])
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : class_8710> ida(registro: PayloadTypeRegistry<class_9129>, id: class_8710.class_9154<*>, v: T): Any {
        val codec = registro.get(id) as class_9139<class_9129, T>
        val buf = class_9129()
        codec.encode(buf, v)
        return codec.decode(buf).also { assertEquals(0, buf.readableBytes()) }
    }

    @Test
    fun `codecs de todos os pacotes do pokehunt`() {
        Host.carrega()
        // 21,600,000 ms with one pending and one completed hunt, covering stars, hidden ability,
        // ball and shiny.
        val dados = SyncPokeHuntPayload(21_600_000L, listOf(
            hunt("Gible", HuntRaridade.ULTRA_RARO, 5, "Rough Skin", oculta = true, pokebola = "Dusk Ball", shiny = true),
            hunt("Eevee", HuntRaridade.INCOMUM, completada = true)))
        for (v in listOf(OpenPokeHuntScreenPayload(dados), dados))
            // Both server payloads go through the one codec under S2CPokeHuntPayload.ID.
            assertEquals(v, ida(PayloadTypeRegistry.playS2C(), S2CPokeHuntPayload.ID, v))
        assertEquals(RequestPokeHuntSyncPayload,
            ida(PayloadTypeRegistry.playC2S(), RequestPokeHuntSyncPayload.ID, RequestPokeHuntSyncPayload))
    }
}
