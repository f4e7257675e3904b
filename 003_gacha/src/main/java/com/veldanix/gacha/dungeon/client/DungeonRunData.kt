package com.veldanix.gacha.dungeon.client

import com.veldanix.gacha.dungeon.common.DungeonMundoPayload
import com.veldanix.gacha.dungeon.common.EtiquetaTropa
import com.veldanix.gacha.dungeon.common.MarcadorDungeon
import com.veldanix.gacha.dungeon.common.TelegrafoMagia

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Cache client do estado da run no mundo (último pacote MUNDO) para o renderer.
 * Expira sozinho se o servidor parar de mandar pacotes.
 */
@Environment(EnvType.CLIENT)
object DungeonRunData {

    /**
     * Compared in milliseconds: 4000 means a cache stays visible for up to 4 s after the last
     * MUNDO packet.
     */
    private const val TTL_MS = 4000L // ~4 s sem pacote = some

    private var marcadores: List<MarcadorDungeon> = emptyList()
    private var etiquetas: List<EtiquetaTropa> = emptyList()
    private var telegrafos: List<TelegrafoMagia> = emptyList()
    /**
     * 0 is the "nothing received" marker; valido() treats it as expired no matter how much time
     * has passed.
     */
    private var mundoEm: Long = 0L

    /**
     * Converts the nanosecond gap to ms with integer division. For example, 4_500_000_000 ns gives
     * 4500 ms, which is past the TTL, while 4000.9 ms truncates to 4000 and still counts as valid.
     */
    private fun valido(): Boolean =
        mundoEm != 0L && (System.nanoTime() - mundoEm) / 1_000_000L <= TTL_MS

    fun marcadores(): List<MarcadorDungeon> = if (valido()) marcadores else emptyList()
    fun etiquetas(): List<EtiquetaTropa> = if (valido()) etiquetas else emptyList()
    fun telegrafos(): List<TelegrafoMagia> = if (valido()) telegrafos else emptyList()

    fun aplicar(p: DungeonMundoPayload) {
        marcadores = p.marcadores
        etiquetas = p.etiquetas
        telegrafos = p.telegrafos
        // Each packet restarts the TTL window, because the timestamp is taken on arrival.
        mundoEm = System.nanoTime()
    }

    /** Desconexão limpa o estado da sessão. */
    fun limpa() {
        marcadores = emptyList(); etiquetas = emptyList(); telegrafos = emptyList()
        // Zeroing the stamp empties the getters at once instead of waiting out the TTL.
        mundoEm = 0L
    }
}
