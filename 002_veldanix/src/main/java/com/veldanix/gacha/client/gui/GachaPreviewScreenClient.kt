package com.veldanix.gacha.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.Pokemon
import com.veldanix.gacha.client.gui.widget.PreviewButtonWidget
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaPokemonReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaSkinReward
import com.veldanix.gacha.common.api.GachaType
import com.veldanix.gacha.common.api.Rarity
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload

import kotlin.math.PI

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

import org.joml.Quaternionf

@Environment(EnvType.CLIENT)
class GachaPreviewScreenClient(private val payload: OpenGachaScreenPayload) : class_437(class_2561.method_43470("Preview")) {

    companion object {
        private val BACKGROUND_TEXTURE = GachaInfo.id("textures/gui/gacha/preview/fundo.png")
        private val PREVIEW_TITLE_TEXTURE = GachaInfo.id("textures/gui/gacha/preview/preview_title.png")
    }

    private val guiWidth = 256
    private val guiHeight = 186
    private val state = FloatingState()

    private val rewardsToShow = payload.rewards
        .filter { it.rarity != Rarity.SECRETO }
        .sortedByDescending { it.rarity.ordinal }

    private val targetRarities = setOf(Rarity.SECRETO, Rarity.DIVINO, Rarity.MITICO, Rarity.LENDARIO)

    private val totalBaseWeight = payload.rewards.sumOf { it.weight }
    private val totalLuckyWeight = payload.rewards.sumOf { getEffectiveWeight(it) }

    private fun getEffectiveWeight(reward: GachaReward): Double {
        var weight = reward.weight
        if (payload.luckMultiplier > 1.0 && targetRarities.contains(reward.rarity)) {
            weight *= payload.luckMultiplier
        }
        return weight
    }

    private fun generateDynamicTooltip(reward: GachaReward): List<class_2561> {
        val tooltip = reward.tooltip.toMutableList()

        val baseChance = if (totalBaseWeight > 0) (reward.weight / totalBaseWeight) * 100.0 else 0.0
        val luckyChance = if (totalLuckyWeight > 0) (getEffectiveWeight(reward) / totalLuckyWeight) * 100.0 else 0.0

        val hasLuck = payload.luckMultiplier > 1.0
        val isTargetRarity = targetRarities.contains(reward.rarity)

        if (hasLuck && isTargetRarity) {
            val baseText = class_2561.method_43470("Chance Base: ")
                .method_10852(class_2561.method_43470(String.format("%.2f%%", baseChance)).method_27695(class_124.field_1080, class_124.field_1055))
            tooltip.add(baseText)

            val luckyText = class_2561.method_43470("Chance (Sorte): ")
                .method_10852(class_2561.method_43470(String.format("%.2f%%", luckyChance)).method_27692(class_124.field_1060))
            tooltip.add(luckyText)
        } else {
            val chanceText = class_2561.method_43470("Chance: ")
                .method_10852(class_2561.method_43470(String.format("%.2f%%", baseChance)).method_27692(class_124.field_1054))
            tooltip.add(chanceText)
        }

        return tooltip
    }

    override fun method_25426() {
        super.method_25426()
        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 1.6

        val buttonWidth = 60
        val buttonHeight = 16
        val buttonGap = 10
        val totalButtonsWidth = (buttonWidth * 2) + buttonGap
        val buttonsStartX = x + (guiWidth - totalButtonsWidth) / 2

        method_37063(PreviewButtonWidget(
            buttonsStartX, y + 154, buttonWidth, buttonHeight,
            class_2561.method_43470("Roletar"), field_22793
        ) {
            method_25419()
            val screen = when(payload.gachaType) {
                GachaType.ITEMS, GachaType.COMMAND -> GachaScreenItem(payload, false)
                GachaType.POKEMON -> GachaScreenPokemon(payload, false)
                GachaType.SKINS -> GachaScreenSkin(payload, false)
            }
            field_22787!!.method_1507(screen)
        })

        method_37063(PreviewButtonWidget(
            buttonsStartX + buttonWidth + buttonGap, y + 154, buttonWidth, buttonHeight,
            class_2561.method_43470("Fechar"), field_22793
        ) {
            method_25419()
        })
    }

    // The default background is drawn from method_25394 instead.
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)

        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 2
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0f, 0f, guiWidth, guiHeight, guiWidth, guiHeight)

        val titleW = 50
        val titleH = 10
        context.method_25290(PREVIEW_TITLE_TEXTURE, x + (guiWidth - titleW) / 2, y + 13, 0f, 0f, titleW, titleH, titleW, titleH)

        renderRewardSlots(context, x, y)

        super.method_25394(context, mouseX, mouseY, delta)
        renderTooltips(context, mouseX, mouseY)
    }

    override fun method_25421() = false

    private fun renderTooltips(context: class_332, mouseX: Int, mouseY: Int) {
        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 2

        val gridWidth = 196
        val gridX = x + (guiWidth - gridWidth) / 2
        val gridY = y + 38
        val startX = gridX + 9
        val startY = gridY + 6
        val itemRenderSize = 16
        val slotSpacing = 26
        val itemsPerRow = 7

        for (i in 0 until 28) {
            if (i >= rewardsToShow.size) break

            val row = i / itemsPerRow
            val col = i % itemsPerRow
            val itemSlotX = startX + (col * slotSpacing) + 2
            val itemSlotY = startY + (row * slotSpacing) + 2

            if (mouseX >= itemSlotX && mouseX < itemSlotX + itemRenderSize &&
                mouseY >= itemSlotY && mouseY < itemSlotY + itemRenderSize) {

                val reward = rewardsToShow[i]
                val dynamicTooltip = generateDynamicTooltip(reward)

                if (dynamicTooltip.isNotEmpty()) {
                    context.method_51434(field_22793, dynamicTooltip, mouseX, mouseY)
                }
                return
            }
        }
    }

    private fun renderRewardSlots(context: class_332, x: Int, y: Int) {
        val gridWidth = 196
        val gridHeight = 110
        val gridX = x + (guiWidth - gridWidth) / 2
        val gridY = y + 38

        val mainBarColor = -14125914 // 0xFF2874A6
        val slotBorderColor = -14589556 // 0xFF21618C
        val slotColor = -1088729230 // 0xBF1B4F72
        val borderColor = -5318927 // 0xFFAED6F1
        val glowColor = 1624697592 // 0x60D6EAF8

        context.method_25294(gridX - 1, gridY - 1, gridX + gridWidth + 1, gridY + gridHeight + 1, glowColor)
        context.method_49601(gridX, gridY, gridWidth, gridHeight, borderColor)
        context.method_25294(gridX + 1, gridY + 1, gridX + gridWidth - 1, gridY + gridHeight - 1, mainBarColor)

        val startX = gridX + 9
        val startY = gridY + 6
        val slotSize = 20
        val slotSpacing = 26
        val itemsPerRow = 7
        val numRows = 4

        for (row in 0 until numRows) {
            for (col in 0 until itemsPerRow) {
                val slotX = startX + (col * slotSpacing)
                val slotY = startY + (row * slotSpacing)

                context.method_25294(slotX, slotY, slotX + slotSize, slotY + slotSize, slotBorderColor)
                context.method_25294(slotX + 1, slotY + 1, slotX + slotSize - 1, slotY + slotSize - 1, slotColor)
            }
        }

        for (i in 0 until 28) {
            if (i >= rewardsToShow.size) break
            val reward = rewardsToShow[i]

            val row = i / itemsPerRow
            val col = i % itemsPerRow
            val itemSlotX = startX + (col * slotSpacing)
            val itemSlotY = startY + (row * slotSpacing)

            when (reward) {
                is GachaItemReward -> {
                    context.method_51427(reward.itemStack, itemSlotX + 2, itemSlotY + 2)
                    context.method_51431(field_22793, reward.itemStack, itemSlotX + 2, itemSlotY + 2)
                }
                is GachaCommandReward -> {
                    context.method_51427(reward.icon, itemSlotX + 2, itemSlotY + 2)
                    context.method_51431(field_22793, reward.icon, itemSlotX + 2, itemSlotY + 2)
                }
                is GachaPokemonReward -> {
                    val genderString = if (reward.gender != null) " gender=${reward.gender}" else ""
                    val pokemon = PokemonProperties.parse("${reward.species} shiny=${reward.shiny}$genderString").create()
                    drawPokemonInSlot(context, pokemon, itemSlotX, itemSlotY, reward.aspects)
                }
                is GachaSkinReward -> {
                    val pokemon = PokemonProperties.parse(reward.species).create()
                    drawPokemonInSlot(context, pokemon, itemSlotX, itemSlotY, setOf(reward.skin))
                }
            }
        }
    }

    private fun drawPokemonInSlot(context: class_332, pokemon: Pokemon, x: Int, y: Int, extraAspects: Set<String> = emptySet()) {
        val matrices = context.method_51448()
        val aspectsToRender = pokemon.aspects.toMutableSet()
        aspectsToRender.addAll(extraAspects.map { it.lowercase() })

        state.currentAspects = aspectsToRender

        val centerX = x + 10f
        val modelY = y - 1f
        matrices.method_22903()
        matrices.method_22904(centerX.toDouble(), modelY.toDouble(), 100.0)

        val species = pokemon.species.resourceIdentifier
        val rot = Quaternionf().rotateY(PI.toFloat() * 0.15f)

        com.cobblemon.mod.common.client.gui.drawProfilePokemon(
            species = species, matrixStack = matrices, rotation = rot, poseType = PoseType.PROFILE, state = state,
            partialTicks = 0F, scale = 10F, applyProfileTransforms = true, applyGuiTransforms = true
        )
        matrices.method_22909()
    }
}
