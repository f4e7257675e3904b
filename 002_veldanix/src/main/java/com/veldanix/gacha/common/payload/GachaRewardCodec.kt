/*
 * Converts each GachaReward subtype to and from a buffer. A leading tag byte picks the subtype,
 * then its own fields follow, then a shared tail: rarity ordinal, weight, commands, message and
 * tooltip. INSTANCE is the entry point for payload codecs, and it calls TOOLTIP_CODEC and
 * NULLABLE_STRING_CODEC for the tooltip list and the optional gender. The buffer carries no field
 * names, so encode and decode must touch the fields in the same order with matching read and write
 * calls. A change to one branch needs the mirror change in the other.
 */
package com.veldanix.gacha.common.payload

import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaPokemonReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaSkinReward
import com.veldanix.gacha.common.api.Rarity
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_8824
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

// --- Helper codec: GachaReward polymorphic, tagged by a type byte ---
object GachaRewardCodec {

    /**
     * Built by calling method_56433 with method_56363() on class_8824.field_48540, the same
     * pattern the commands lists use; every subtype writes it last.
     */
    private val TOOLTIP_CODEC: class_9139<class_9129, List<class_2561>> =
        class_8824.field_48540.method_56433(class_9135.method_56363())

    /**
     * Optional string codec: a presence flag followed by the string when present.
     */
    private val NULLABLE_STRING_CODEC: class_9139<class_9129, String?> = class_9139.method_56438(
        { value, buf ->
            buf.method_52964(value != null)
            // On null only the false flag is written, so decode reads the flag first and skips the
            // string read when it is false; a null gender costs one flag and decodes back to null.
            if (value != null) class_9135.field_48554.encode(buf, value)
        },
        { buf ->
            if (buf.readBoolean()) class_9135.field_48554.decode(buf) else null
        }
    )

    /**
     * The tags are 0 for item, 1 for Pokemon, 2 for skin and 3 for command; encode's branches and
     * decode's when must agree on them.
     */
    val INSTANCE: class_9139<class_9129, GachaReward> = object : class_9139<class_9129, GachaReward> {

        override fun encode(buf: class_9129, value: GachaReward) {
            when (value) {
                is GachaItemReward -> {
                    buf.method_52997(0)
                    class_1799.field_48349.encode(buf, value.itemStack)
                    // The rarity is sent as its position in Rarity.entries, and decode indexes
                    // entries with that number, so reordering or inserting entries changes which
                    // rarity the receiver sees; for example, ordinal 2 decodes to
                    // Rarity.entries[2].
                    buf.method_53002(value.rarity.ordinal)
                    buf.method_52940(value.weight)
                    class_9135.field_48554.method_56433(class_9135.method_56363())
                        .encode(buf, value.commands)
                    class_9135.field_48554.encode(buf, value.message)
                    TOOLTIP_CODEC.encode(buf, value.tooltip)
                }
                is GachaPokemonReward -> {
                    buf.method_52997(1)
                    class_9135.field_48554.encode(buf, value.species)
                    buf.method_53002(value.level)
                    buf.method_52964(value.shiny)
                    // aspects is copied into a HashSet before encoding, and decode builds it
                    // through a HashSet factory.
                    class_9135.field_48554.method_56433(class_9135.method_56374 { java.util.HashSet<String>() })
                        .encode(buf, java.util.HashSet(value.aspects))

                    // gender may be null, so it goes through NULLABLE_STRING_CODEC rather than
                    // field_48554, which species uses.
                    NULLABLE_STRING_CODEC.encode(buf, value.gender)

                    // Written with method_10804 and read back with method_10816, unlike level,
                    // whose method_53002 pairs with readInt.
                    buf.method_10804(value.perfectIVs)
                    buf.method_53002(value.rarity.ordinal)
                    buf.method_52940(value.weight)
                    class_9135.field_48554.method_56433(class_9135.method_56363())
                        .encode(buf, value.commands)
                    class_9135.field_48554.encode(buf, value.message)
                    TOOLTIP_CODEC.encode(buf, value.tooltip)
                }
                is GachaSkinReward -> {
                    buf.method_52997(2)
                    class_9135.field_48554.encode(buf, value.species)
                    class_9135.field_48554.encode(buf, value.skin)
                    buf.method_53002(value.rarity.ordinal)
                    buf.method_52940(value.weight)
                    class_9135.field_48554.method_56433(class_9135.method_56363())
                        .encode(buf, value.commands)
                    class_9135.field_48554.encode(buf, value.message)
                    TOOLTIP_CODEC.encode(buf, value.tooltip)
                }
                is GachaCommandReward -> {
                    buf.method_52997(3)
                    class_1799.field_48349.encode(buf, value.icon)
                    buf.method_53002(value.rarity.ordinal)
                    buf.method_52940(value.weight)
                    class_9135.field_48554.method_56433(class_9135.method_56363())
                        .encode(buf, value.commands)
                    class_9135.field_48554.encode(buf, value.message)
                    TOOLTIP_CODEC.encode(buf, value.tooltip)
                }
            }
        }

        override fun decode(buf: class_9129): GachaReward {
            // The first byte is the tag written by encode; a value other than 0 to 3 throws
            // IllegalArgumentException naming it.
            return when (val id = buf.readByte().toInt()) {
                // Named arguments are evaluated in the order written, so each branch lists them in
                // the order encode wrote them, and reordering them reads fields out of place.
                // tooltip is not a constructor argument, so it is read last, in also, and assigned
                // to the new object.
                0 -> GachaItemReward(
                    itemStack = class_1799.field_48349.decode(buf),
                    rarity = Rarity.entries[buf.readInt()],
                    weight = buf.readDouble(),
                    commands = class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf),
                    message = class_9135.field_48554.decode(buf)
                ).also { it.tooltip = TOOLTIP_CODEC.decode(buf) }
                // pokemonInstance is not on the wire and is always null after decoding, as it is
                // for skin rewards.
                1 -> GachaPokemonReward(
                    species = class_9135.field_48554.decode(buf),
                    level = buf.readInt(),
                    shiny = buf.readBoolean(),
                    aspects = class_9135.field_48554.method_56433(class_9135.method_56374 { java.util.HashSet<String>() }).decode(buf),
                    gender = NULLABLE_STRING_CODEC.decode(buf),
                    perfectIVs = buf.method_10816(),
                    pokemonInstance = null,
                    rarity = Rarity.entries[buf.readInt()],
                    weight = buf.readDouble(),
                    commands = class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf),
                    message = class_9135.field_48554.decode(buf)
                ).also { it.tooltip = TOOLTIP_CODEC.decode(buf) }
                2 -> GachaSkinReward(
                    species = class_9135.field_48554.decode(buf),
                    skin = class_9135.field_48554.decode(buf),
                    pokemonInstance = null,
                    rarity = Rarity.entries[buf.readInt()],
                    weight = buf.readDouble(),
                    commands = class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf),
                    message = class_9135.field_48554.decode(buf)
                ).also { it.tooltip = TOOLTIP_CODEC.decode(buf) }
                3 -> GachaCommandReward(
                    icon = class_1799.field_48349.decode(buf),
                    rarity = Rarity.entries[buf.readInt()],
                    weight = buf.readDouble(),
                    commands = class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf),
                    message = class_9135.field_48554.decode(buf)
                ).also { it.tooltip = TOOLTIP_CODEC.decode(buf) }
                else -> throw IllegalArgumentException("Unknown GachaReward type: $id")
            }
        }
    }
}
