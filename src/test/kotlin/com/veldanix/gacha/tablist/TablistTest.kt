/*
 * Tests the custom tab list in two ways. TablistHud.desenha is called directly. PlayerListHudMixin
 * is run by subclassing it over a real class_355 and calling its private injected method by
 * reflection. Players are class_640 entries written straight into the collection from
 * method_45732, so each test replaces the whole list before drawing. The assertions read the
 * texts, fills and textures a class_332 collects, with their positions, to check order, columns,
 * the nick split, face and ping alignment, and whether the vanilla render is cancelled.
 */
package com.veldanix.gacha.tablist

import com.mojang.authlib.GameProfile
import com.veldanix.gacha.tablist.client.TablistHud
import com.veldanix.mixin.client.hud.PlayerListHudMixin
import java.util.UUID
import net.minecraft.class_1934
import net.minecraft.class_2561
import net.minecraft.class_266
import net.minecraft.class_268
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_355
import net.minecraft.class_640
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

class TablistTest {
    /**
     * UUID.nameUUIDFromBytes gives the same id for the same name on every run. The mode defaults
     * to class_1934.field_9215, and a class_268 team is made only when a team name is given.
     */
    private fun jogador(nome: String, modo: class_1934 = class_1934.field_9215, time: String? = null) =
        class_640(GameProfile(UUID.nameUUIDFromBytes(nome.toByteArray()), nome), modo, time?.let { class_268(it) })

    /** Põe os jogadores na lista do tab do cliente. */
    private fun lista(vararg js: class_640) {
        (class_310.method_1551().field_1724.field_3944.method_45732() as MutableCollection<class_640>).apply { clear(); addAll(js) }
    }

    private fun desenha(nome: (class_640) -> class_2561): class_332 = class_332().also {
        // Draws at width 480 with null header and footer, false for the flag and a five-argument
        // callback that does nothing, and requires desenha to report true.
        assertTrue(TablistHud.desenha(it, 480, null, null, false, { _, _, _, _, _ -> }, nome))
    }

    /** O que o mixin chama no lugar do vanilla: os membros @Shadow vão para o PlayerListHud (class_355). */
    private fun mixin(header: class_2561?, footer: class_2561?): PlayerListHudMixin {
        // A real class_355 backs the two shadowed methods; method_1923 is private there, so it is
        // fetched by reflection and made accessible.
        val vanilla = class_355(class_310.method_1551())
        val ping = class_355::class.java.getDeclaredMethod("method_1923", class_332::class.java, Int::class.java,
            Int::class.java, Int::class.java, class_640::class.java).apply { isAccessible = true }
        val m = object : PlayerListHudMixin() {
            override fun method_1918(entry: class_640) = vanilla.method_1918(entry)
            override fun method_1923(ctx: class_332, x: Int, y: Int, width: Int, entry: class_640) {
                ping.invoke(vanilla, ctx, x, y, width, entry)
            }
        }
        // Header and footer are written into field_2153 and field_2154 of the mixin instance,
        // which is where the mixin reads them.
        for ((campo, v) in listOf("field_2153" to header, "field_2154" to footer)) {
            PlayerListHudMixin::class.java.getDeclaredField(campo).apply { isAccessible = true }.set(m, v)
        }
        return m
    }

    /**
     * The CallbackInfo is created cancellable, so isCancelled afterwards tells whether the
     * injected method cancelled the vanilla render. That method is private and is invoked by
     * reflection with width 480 and a new class_269.
     */
    private fun render(m: PlayerListHudMixin, ctx: class_332, objetivo: class_266?) = CallbackInfo("method_1919", true).also {
        PlayerListHudMixin::class.java.getDeclaredMethod("leangachas\$tablistPropria", class_332::class.java, Int::class.java,
            net.minecraft.class_269::class.java, class_266::class.java, CallbackInfo::class.java)
            .apply { isAccessible = true }.invoke(m, ctx, 480, net.minecraft.class_269(), objetivo, it)
    }

    @Test
    fun `tab list propria desenha cabecalho, jogadores com rosto e ping, rodape, e cancela a vanilla`() {
        // A mixin that the config does not list is never applied, so the config entry is checked
        // first.
        assertTrue("\"client.hud.PlayerListHudMixin\"" in javaClass.getResource("/gacha.mixins.json")!!.readText())
        lista(jogador("Bruno"), jogador("Ana"))
        val m = mixin(class_2561.method_43470("Bem-vindo"), class_2561.method_43470("Boa sorte"))
        val ctx = class_332()
        assertTrue(render(m, ctx, null).isCancelled)
        // The expected order is header, players by name (Ana before Bruno though Bruno was added
        // first), then footer.
        assertEquals(listOf("Bem-vindo", "Ana", "Bruno", "Boa sorte"), ctx.textos.map { it.texto() })
        // The first fill is taken as the frame whose right edge x2 bounds the pings.
        val moldura = ctx.preenchimentos.first()
        val linhas = ctx.textos.subList(1, 3)
        // Ping icons are the textures whose id ends in ping_5; every other texture counts as a
        // face.
        val pings = ctx.texturas.filter { it.id().toString().endsWith("ping_5") }
        val rostos = ctx.texturas - pings.toSet()
        assertEquals(linhas.map { it.y() }, pings.map { it.y() })
        assertEquals(linhas.map { it.y() }, rostos.map { it.y() })
        // Each ping must start at least 6 px per name character right of the name, so "Bruno"
        // pushes it at least 30 px, and must end before the frame's right edge.
        for ((l, p) in linhas.zip(pings)) assertTrue(p.x() >= l.x() + 6 * l.texto().length && p.x() + p.w() < moldura.x2(), "$p")

        // com objetivo no tab, a vanilla desenha
        val outro = class_332()
        // Passing an objective leaves the callback uncancelled, and the mixin draws nothing.
        assertFalse(render(m, outro, class_266()).isCancelled)
        assertTrue(outro.textos.isEmpty() && outro.preenchimentos.isEmpty())
    }

    @Test
    fun `ordena espectadores por ultimo, depois time e nome, e enche as colunas de cima para baixo`() {
        lista(jogador("Zeca"), jogador("Ana", class_1934.field_9219), jogador("bia", time = "b"),
            jogador("Caio", time = "a"), jogador("beto"))
        // beto before Zeca shows that names compare without case, since 'Z' sorts before 'b' by
        // character code. Players without a team come before team a (Caio) and team b (bia). Ana,
        // the only one with mode class_1934.field_9219, goes last.
        assertEquals(listOf("beto", "Zeca", "Caio", "bia", "Ana"),
            desenha { class_2561.method_43470(it.method_2966().name) }.textos.map { it.texto() })

        // Fifteen players are added in reverse; zero-padded names make text order match number
        // order.
        lista(*(15 downTo 1).map { jogador("p%02d".format(it)) }.toTypedArray())
        val t = desenha { class_2561.method_43470(it.method_2966().name) }.textos
        assertEquals((1..15).map { "p%02d".format(it) }, t.map { it.texto() })
        // Two columns of 8 and 7: the first is filled top to bottom before the second starts.
        assertEquals(listOf(8, 7), t.groupBy { it.x() }.values.map { it.size })
        // t[8] is p09, the top of the second column: same y as p01 and further right.
        assertTrue(t[8].x() > t[0].x() && t[8].y() == t[0].y())
    }

    @Test
    fun `corta o nome no marcador leantab nick, com o resto no nick, e poe reticencias no nick longo`() {
        // Gives a text a style carrying TablistHud.MARCA_NICK, the point where a name is split.
        fun nick(s: String) = class_2561.method_43470(s).method_27694 { it.method_10958(TablistHud.MARCA_NICK) }
        val nomes = mapOf(
            "a" to class_2561.method_43470("[VIP] ").method_10852(nick("Cristovao_Colombo_XX")),
            "b" to class_2561.method_43470("[A] ").method_10852(nick("Ana")).method_10852(class_2561.method_43470(" *")),
            "c" to class_2561.method_43470("Bruno"),
        )
        lista(jogador("c"), jogador("b"), jogador("a"))
        val t = desenha { nomes.getValue(it.method_2966().name) }.textos
        // Text before the marker is drawn on its own. The marked part and everything after it form
        // the nick, so " *" joins "Ana". The 20-character nick is cut to 13 characters plus an
        // ellipsis, and an unmarked name stays whole.
        assertEquals(listOf("[VIP] ", "Cristovao_Col\u2026", "[A] ", "Ana *", "Bruno"), t.map { it.texto() })
        // The nick starts 6 px per prefix character plus 2 after the prefix: "[VIP] " has 6
        // characters, so 36 + 2 = 38 px.
        assertEquals(t[0].x() + 6 * 6 + 2, t[1].x())
        assertEquals(t[2].x() + 4 * 6 + 2, t[3].x())
        // An unmarked name starts 2 px after where prefixes start, the same spot as 0 × 6 + 2 for
        // an empty prefix.
        assertEquals(t[2].x() + 2, t[4].x())
    }
}
