/*
 * Loads gacha definitions from YAML files in the loader's config folder "gachas" into an in-memory
 * map keyed by file name, and exposes lookups over that map. initialize and reloadGachas both run
 * loadGachas, which clears the map and then parses each file through parseGacha. parseGacha reads
 * the gacha settings, builds one reward per entry according to the gacha type, using
 * parseItemStack for item-based rewards, and then attaches a tooltip to every reward. A bad file
 * or a bad reward is logged and skipped, so the rest still load.
 */
package com.veldanix.gacha.common.manager

import com.veldanix.gacha.common.api.Gacha
import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaPokemonReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaSkinReward
import com.veldanix.gacha.common.api.GachaType
import com.veldanix.gacha.common.api.Rarity
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9334
import org.yaml.snakeyaml.Yaml
import java.io.FileInputStream
import java.util.Locale

object GachaDataManager {
    /**
     * Insertion-ordered map from gacha id (the file name without ".yml") to its parsed Gacha; it
     * is replaced wholesale on every load.
     */
    private val gachas = mutableMapOf<String, Gacha>()

    fun initialize() {
        println("[Gacha] Carregando configurações de gacha...")
        loadGachas()
        println("[Gacha] Configurações de gacha carregadas com sucesso!")
    }

    fun reloadGachas() {
        println("[Gacha] Recarregando configurações de gacha...")
        loadGachas()
        println("[Gacha] Configurações de gacha recarregadas com sucesso!")
    }

    private fun loadGachas() {
        // Clearing first means a reload never keeps stale entries, but any gacha whose file now
        // fails to parse disappears until the next successful load.
        gachas.clear()
        val gachasDir = FabricLoader.getInstance().configDir.resolve("gachas").toFile()
        // A missing folder is created and the load ends with an empty map, so no gachas exist
        // until files are added and reloaded.
        if (!gachasDir.exists()) {
            gachasDir.mkdirs()
            return
        }

        val yaml = Yaml()
        // Only names ending exactly in ".yml" are read; ".yaml" or ".YML" files are ignored.
        val files = gachasDir.listFiles { _, name -> name.endsWith(".yml") }
        files?.forEach { file ->
            try {
                FileInputStream(file).use { inputStream ->
                    val data = yaml.load<Map<String, Any>>(inputStream)
                    // An empty YAML document loads as null and is skipped without a log line.
                    if (data != null) {
                        // The id comes from the file name, e.g. "premium.yml" gives "premium"; the
                        // YAML never sets it.
                        val gachaId = file.nameWithoutExtension
                        val gacha = parseGacha(gachaId, data)
                        gachas[gacha.id] = gacha
                    }
                }
            } catch (e: Exception) {
                println("[GachaDataManager] Falha ao carregar o gacha '${file.name}': ${e.message}")
                e.printStackTrace()
            }
        }
    }

    private fun parseGacha(id: String, config: Map<String, Any>): Gacha {
        val title = config["title"] as? String ?: "Gacha"
        // valueOf throws on an unknown name; uppercase() lets "items" match ITEMS. Defaults below:
        // cost 0, cooldown 4000, level 0, pity 90 pulls guaranteeing RARO.
        val type = GachaType.valueOf((config["type"] as? String ?: "ITEMS").uppercase())
        val cost = (config["cost"] as? Number)?.toLong() ?: 0L
        val economy = config["economy"] as? String ?: "money"
        val cooldown = (config["cooldown"] as? Number)?.toLong() ?: 4000L
        val requiredLevel = (config["required_level"] as? Number)?.toInt() ?: 0
        val permission = config["permission"] as? String

        val pityConfig = config["pity"] as? Map<String, Any> ?: emptyMap()
        val pityMax = (pityConfig["max"] as? Number)?.toInt() ?: 90
        val pityRarityStr = pityConfig["guaranteed_rarity"] as? String ?: "RARO"
        val pityRarity = Rarity.valueOf(pityRarityStr.uppercase())

        val rewardsConfig = config["rewards"] as? List<Map<String, Any>> ?: emptyList()
        // Each entry is parsed on its own; returning null or throwing removes just that reward
        // from the list.
        val rewards = rewardsConfig.mapNotNull { r ->
            try {
                val rarityStr = r["rarity"] as? String ?: "COMUM"
                val rarity = Rarity.valueOf(rarityStr.uppercase())
                val weight = (r["weight"] as? Number)?.toDouble() ?: 1.0

                val commands = mutableListOf<String>()
                // Both "commands" and "command" are read and appended in that order; a string adds
                // one command, a list adds each element via toString, and other types add nothing.
                fun addCommands(obj: Any?) {
                    when (obj) {
                        is String -> commands.add(obj)
                        is List<*> -> commands.addAll(obj.map { it.toString() })
                    }
                }
                addCommands(r["commands"])
                addCommands(r["command"])

                val message = r["message"] as? String ?: ""
                val displayName = r["display_name"] as? String

                when (type) {
                    GachaType.ITEMS -> {
                        // A reward with no "item" map is dropped silently, unlike a failed stack
                        // below, which is logged.
                        val itemConfig = r["item"] as? Map<String, Any> ?: return@mapNotNull null
                        val itemStack = parseItemStack(itemConfig)
                        if (itemStack == null || itemStack.method_7960()) {
                            println("[GachaDataManager] Falha ao ler um ItemStack na roleta '$id'.")
                            return@mapNotNull null
                        }
                        // display_name is written to the same component key as the item's own
                        // "name", so it replaces that name; '&' becomes '§'.
                        if (!displayName.isNullOrEmpty())
                            itemStack.method_57379(class_9334.field_49631, class_2561.method_43470(displayName.replace("&", "§")))

                        GachaItemReward(itemStack, rarity, weight, commands, message)
                    }
                    GachaType.COMMAND -> {
                        val itemConfig = r["item"] as? Map<String, Any> ?: return@mapNotNull null
                        val iconStack = parseItemStack(itemConfig)
                        if (iconStack == null || iconStack.method_7960()) {
                            println("[GachaDataManager] Falha ao ler ícone na roleta de comando '$id'.")
                            return@mapNotNull null
                        }
                        if (!displayName.isNullOrEmpty())
                            iconStack.method_57379(class_9334.field_49631, class_2561.method_43470(displayName.replace("&", "§")))

                        GachaCommandReward(iconStack, rarity, weight, commands, message)
                    }
                    GachaType.POKEMON -> {
                        val species = r["species"] as? String ?: return@mapNotNull null
                        val level = (r["level"] as? Number)?.toInt() ?: 5
                        val shiny = r["shiny"] as? Boolean ?: false
                        // The list cast is unchecked; toSet removes duplicate aspects.
                        @Suppress("UNCHECKED_CAST")
                        val aspects = (r["aspects"] as? List<String>)?.toSet() ?: emptySet()
                        val gender = r["gender"] as? String
                        val perfectIVs = (r["ivs"] as? Number)?.toInt() ?: 0

                        GachaPokemonReward(species, level, shiny, aspects, gender, perfectIVs, null, rarity, weight, commands, message)
                    }
                    GachaType.SKINS -> {
                        // Skin rewards need both species and skin; missing either drops the entry.
                        val species = r["species"] as? String ?: return@mapNotNull null
                        val skin = r["skin"] as? String ?: return@mapNotNull null

                        GachaSkinReward(species, skin, null, rarity, weight, commands, message)
                    }
                }
            } catch (e: Exception) {
                println("[GachaDataManager] Erro ao carregar recompensa para o gacha '$id': ${e.message}")
                e.printStackTrace()
                null
            }
        }

        // Tooltips are built after parsing so every kept reward gets one, whatever its type.
        rewards.forEach { reward ->
            val tooltip = mutableListOf<class_2561>()
            val name: class_2561 = when (reward) {
                is GachaItemReward -> reward.itemStack.method_7964()
                is GachaCommandReward -> reward.icon.method_7964()
                is GachaPokemonReward -> {
                    // The namespace before ':' is dropped and the first letter capitalized; with
                    // no ':' the whole species is used, e.g. "ns:eevee" gives "Eevee".
                    val speciesName = reward.species.substringAfter(':', reward.species).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                    val shinyPrefix = if (reward.shiny) " Shiny" else ""
                    // Example: shiny with aspects {"galar"} yields "Eevee Shiny (Galar)".
                    val aspectsStr = if (reward.aspects.isNotEmpty()) " (${reward.aspects.joinToString(", ") { it.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() } }})" else ""
                    class_2561.method_43470("$speciesName$shinyPrefix$aspectsStr")
                }
                is GachaSkinReward -> {
                    val speciesName = reward.species.substringAfter(':', reward.species).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                    val skinName = reward.skin.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                    class_2561.method_43470("Skin $skinName para $speciesName")
                }
            }
            // Line layout: the name in the rarity's format, a separator line, then "Raridade: "
            // plus the rarity name in the same format.
            tooltip.add(name.method_27661().method_27692(reward.rarity.format))
            tooltip.add(class_2561.method_43473())
            tooltip.add(class_2561.method_43470("Raridade: ").method_10852(class_2561.method_43470(reward.rarity.displayName).method_27692(reward.rarity.format)))

            // Exibir as skins na tooltip do pokémon, se houver
            if (reward is GachaPokemonReward && reward.aspects.isNotEmpty()) {
                val skinsStr = reward.aspects.joinToString(", ") { aspect ->
                    aspect.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                }
                tooltip.add(class_2561.method_43470("Skin: ").method_10852(class_2561.method_43470(skinsStr).method_27692(class_124.field_1075)))
            } else if (reward is GachaSkinReward) {
                val skinName = reward.skin.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                tooltip.add(class_2561.method_43470("Skin: ").method_27692(class_124.field_1076).method_10852(class_2561.method_43470(skinName).method_27692(class_124.field_1076)))
            }

            // Replaces any tooltip the reward already had.
            reward.tooltip = tooltip
        }

        // The rewards list may be empty if every entry was dropped.
        return Gacha(id, title, type, cost, economy, pityMax, pityRarity, rewards, cooldown, requiredLevel, permission)
    }

    private fun parseItemStack(map: Map<String, Any>): class_1799? {
        // The elvis picks "item" whenever it is present, even if not a string, in which case the
        // cast fails and null is returned without trying "id"; "count" beats "amount" the same
        // way.
        val idStr = (map["item"] ?: map["id"]) as? String ?: return null
        // Amount defaults to 1 and is not bounds-checked.
        val amount = ((map["count"] ?: map["amount"]) as? Number)?.toInt() ?: 1
        // Lookup misses give null; an exception from parsing the id reaches the caller's
        // per-reward catch.
        val item = class_7923.field_41178.method_17966(class_2960.method_60654(idStr)).orElse(null) ?: return null
        // Returns the shared constant class_1799.field_8037 instead of building a new stack.
        if (item == class_1802.field_8162) return class_1799.field_8037

        val stack = class_1799(item, amount)
        val name = map["name"] as? String
        if (name != null && name.isNotEmpty()) {
            stack.method_57379(class_9334.field_49631, class_2561.method_30163(name.replace('&', '§')))
        }

        return stack
    }

    /**
     * Returns null for an id that was not loaded.
     */
    fun getGacha(id: String) = gachas[id]
    /**
     * This is a live view of the map, so it reflects later reloads.
     */
    fun getAllGachas() = gachas.values
}
