/*
 * Carries the dungeon's visual world state from server to client as three lists: markers, troop
 * labels and spell telegraphs. The codec writes each list through its element codec, turned into a
 * list codec with class_9135.method_56363(). It reads the lists back in the same order to rebuild
 * the payload.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Estado visual da dungeon no mundo: marcadores, etiquetas por tropa ([EtiquetaTropa]) e
 * telegrafos de magia.
 */
data class DungeonMundoPayload(
    val marcadores: List<MarcadorDungeon>,
    val etiquetas: List<EtiquetaTropa>,
    val telegrafos: List<TelegrafoMagia>,
) : S2CDungeonPayload {

    companion object {
        /**
         * The encoder writes marcadores, etiquetas, telegrafos in that order, and the decoder must
         * read them in the same order. If the two orders differ, the list codecs misread the
         * stream.
         */
        val DIRECT_CODEC: class_9139<class_9129, DungeonMundoPayload> =
            class_9139.method_56438(
                { v, buf ->
                    MarcadorDungeon.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.marcadores)
                    EtiquetaTropa.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.etiquetas)
                    TelegrafoMagia.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.telegrafos)
                },
                { buf ->
                    val marcadores =
                        MarcadorDungeon.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                    val etiquetas =
                        EtiquetaTropa.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                    val telegrafos =
                        TelegrafoMagia.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                    // The constructor takes the lists positionally, in the same order as the wire.
                    DungeonMundoPayload(marcadores, etiquetas, telegrafos)
                },
            )
    }
}
