/*
 * Shows a grid of every non-secret gacha reward from an OpenGachaScreenPayload, with a drop chance
 * for each, before the player commits to a roll. The visible list is filtered and sorted once, and
 * its indexes key both the Pokémon model cache and the tooltip cache built when the screen opens.
 * Each frame computes the canvas transform, converts the mouse into canvas coordinates, draws the
 * frame, slots, legend and buttons inside tf.begin/tf.end, then draws any tooltip outside it. A
 * click on the roll button swaps this screen for the roulette screen that matches the payload's
 * gacha type.
 */
package com.veldanix.gacha.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.Pokemon
import com.veldanix.gacha.client.gui.sacrificio.SacrificioUi
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaPokemonReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaSkinReward
import com.veldanix.gacha.common.api.GachaType
import com.veldanix.gacha.common.api.LuckTiers
import com.veldanix.gacha.common.api.Rarity
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.joml.Quaternionf
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class GachaPreviewScreenClient(
    private val payload: OpenGachaScreenPayload
) : class_437(class_2561.method_43470("Preview")) {

    /**
     * Canvas is 584 wide, which is guiLeft 12 plus guiWidth 560 plus a matching 12 margin;
     * everything between tf.begin and tf.end is laid out in these units.
     */
    private val tf = CanvasTransform(584, 424)

    private val guiWidth = 560
    private val guiHeight = 380
    private val guiLeft = 12
    private val guiTop = 38

    /**
     * Both sizes are fixed at the maximum constants, so slotPos, hit tests and the model scale all
     * work from 58x50 slots.
     */
    private val slotW = SLOT_W_MAX
    private val slotH = SLOT_H_MAX
    /**
     * One FloatingState per slot index, kept across frames so each model's animation state carries
     * on rather than restarting every frame.
     */
    private val pokemonStates = HashMap<Int, FloatingState>()

    // 🟢 Ocultamos prêmios "SECRETO" da visualização
    private val rewardsToShow: List<GachaReward> =
        payload.rewards.filter { it.rarity != Rarity.SECRETO }.sortedWith(
            RarityDescendingComparator()
        )

    /**
     * Keyed by index into rewardsToShow, not into payload.rewards; only indexes below MAX_SLOTS
     * are filled.
     */
    private var cachedPokemonByIndex: Map<Int, Pokemon> = emptyMap()
    private var cachedTooltips: Map<Int, List<class_2561>> = emptyMap()

    /**
     * Summed over payload.rewards, hidden SECRETO rewards included, so the chances shown are
     * shares of the whole pool and the visible ones need not add up to 100%.
     */
    private val totalBaseWeight: Double = payload.rewards.sumOf { it.weight }

    // Peso total considerando o multiplicador de sorte enviado no payload
    private val totalLuckyWeight: Double = payload.rewards.sumOf { getEffectiveWeight(it) }

    /**
     * The reward's base weight scaled by the LuckTiers factor for its rarity at the payload's luck
     * multiplier.
     */
    private fun getEffectiveWeight(reward: GachaReward): Double {
        return reward.weight * LuckTiers.weightMultiplier(
            reward.rarity,
            payload.luckMultiplier
        )
    }

    /**
     * Copies the reward's own tooltip and appends chance lines; worked example: weight 5 in a
     * total base weight of 200 gives 2.50%.
     */
    private fun generateDynamicTooltip(reward: GachaReward): List<class_2561> {
        val originalLines = reward.tooltip.toMutableList()

        // The guard leaves the chance at 0.0 instead of dividing by a zero total.
        val baseChance = if (totalBaseWeight > 0) (reward.weight / totalBaseWeight) * 100.0 else 0.0
        val luckyChance = if (totalLuckyWeight > 0) (getEffectiveWeight(reward) / totalLuckyWeight) * 100.0 else 0.0

        // Mostra as duas chances se o multiplicador de sorte for > 1.0 e afetar esta raridade
        val isLucky =
            payload.luckMultiplier > 1.0 && LuckTiers.weightMultiplier(
                reward.rarity,
                payload.luckMultiplier
            ) != 1.0

        if (isLucky) {
            // Luck can raise some weights more than others, so a rarity's share can fall even
            // though its own weight rose; the colour is chosen by comparing the two shares, not
            // the multiplier.
            val isActuallyLucky = luckyChance >= baseChance
            val luckyColor = if (isActuallyLucky) class_124.field_1060 else class_124.field_1061

            val baseLine = class_2561.method_43470("Chance Base: ")
                .method_10852(class_2561.method_43470(String.format("%.2f%%", baseChance)).method_27695(class_124.field_1080, class_124.field_1055))

            val luckyLine = class_2561.method_43470("Chance (Sorte): ")
                .method_10852(class_2561.method_43470(String.format("%.2f%%", luckyChance)).method_27692(luckyColor))

            originalLines.add(baseLine)
            originalLines.add(luckyLine)
        } else {
            val singleChanceLine = class_2561.method_43470("Chance: ")
                .method_10852(class_2561.method_43470(String.format("%.2f%%", baseChance)).method_27692(class_124.field_1054))
            originalLines.add(singleChanceLine)
        }

        return originalLines
    }

    /**
     * The when has to cover every Rarity to compile, so SECRETO keeps a colour even though
     * rewardsToShow never contains it.
     */
    private fun corDaRaridade(r: Rarity): Int = when (r) {
        Rarity.COMUM      -> SacrificioUi.TXT_DIM
        Rarity.INCOMUM    -> SacrificioUi.ESMERALDA
        Rarity.RARO       -> SacrificioUi.CIANO
        Rarity.LENDARIO   -> SacrificioUi.DOURADO
        Rarity.MITICO     -> SacrificioUi.ROXO
        Rarity.DIVINO     -> SacrificioUi.ROSA
        Rarity.SECRETO    -> SacrificioUi.VERMELHO
    }

    override fun method_25426() {
        super.method_25426()
        // The transform is computed before the caches are built and computed again every frame, so
        // a size change between frames is picked up.
        tf.compute(field_22789, field_22790)
        buildCaches()
    }

    /**
     * Both buttons are centred as one 198-wide group: bx = 12 + (560 - 198) / 2 = 193 and by = 38
     * + 380 - 40 = 378, so the second button starts at 193 + 128 + 6 = 327.
     */
    private fun botaoRects(): Array<IntArray> {
        val totalW = 128 + 6 + 64
        val bx = guiLeft + (guiWidth - totalW) / 2
        val by = guiTop + guiHeight - 40
        return arrayOf(
            intArrayOf(bx, by, 128, 20),
            intArrayOf(bx + 128 + 6, by, 64, 20)
        )
    }

    private fun abrirRoleta() {
        // This screen is closed first and the roulette screen is opened right after it.
        method_25419()
        this.field_22787!!.method_1507(
            when (payload.gachaType) {
                // ITEMS and COMMAND rewards share the same item roulette screen.
                GachaType.ITEMS   -> GachaScreenItem(payload, false)
                GachaType.COMMAND -> GachaScreenItem(payload, false)
                GachaType.POKEMON -> GachaScreenPokemon(payload, false)
                GachaType.SKINS   -> GachaScreenSkin(payload, false)
            }
        )
    }

    /**
     * Builds a Pokémon only for Pokémon and skin rewards, and a tooltip for every visible reward,
     * in both cases only for the first MAX_SLOTS entries.
     */
    private fun buildCaches() {
        val pCache = mutableMapOf<Int, Pokemon>()
        rewardsToShow.forEachIndexed { index, reward ->
            if (index >= MAX_SLOTS) return@forEachIndexed
            when (reward) {
                is GachaPokemonReward -> {
                    // Builds a properties string such as "pikachu shiny=false", adding "
                    // gender=..." only when a gender is set.
                    val promptStr = "${reward.species} shiny=${reward.shiny}${if (reward.gender != null) " gender=${reward.gender}" else ""}"
                    pCache[index] = PokemonProperties.parse(promptStr).create()
                }

                is GachaSkinReward -> pCache[index] = PokemonProperties.parse(reward.species).create()
                else -> {}
            }
        }
        cachedPokemonByIndex = pCache

        val tCache = mutableMapOf<Int, List<class_2561>>()
        rewardsToShow.forEachIndexed { index, reward ->
            if (index < MAX_SLOTS) {
                tCache[index] = generateDynamicTooltip(reward)
            }
        }
        cachedTooltips = tCache
    }

    /**
     * Fills the grid row by row; the grid is 7 * 58 + 6 * 6 = 442 wide, so sx = 12 + (560 - 442) /
     * 2 = 71 and sy = 78, and slot 8 (col 1, row 1) sits at (135, 134).
     */
    private fun slotPos(i: Int): Pair<Int, Int> {
        val col = i % COLS
        val row = i / COLS
        val slotAreaW = COLS * slotW + (COLS - 1) * GAP
        val sx = guiLeft + (guiWidth - slotAreaW) / 2
        val sy = guiTop + 40
        return sx + col * (slotW + GAP) to sy + row * (slotH + GAP)
    }

    /**
     * Overridden with an empty body, so nothing is drawn in this step.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        // Mouse coordinates are converted into canvas units once here and then used for every
        // hover test drawn inside the transform.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()

        super.method_25394(context, mouseX, mouseY, delta)

        tf.begin(context)
        SacrificioUi.drawMoldura(context, guiLeft, guiTop, guiWidth, guiHeight)
        context.method_25290(DECO_PORYGON, guiLeft + 16 + 40, guiTop - 40 + 8, 0f, 0f, 36, 40, 36, 40)
        context.method_25290(DECO_ROTOM, guiLeft + guiWidth - 16 - 40 - 51, guiTop - 42 + 8, 0f, 0f, 51, 42, 51, 42)

        SacrificioUi.drawPlaca(context, field_22793, "PREVIEW", guiLeft + guiWidth / 2, guiTop - 7)
        SacrificioUi.drawTexto(context, field_22793, "RECOMPENSAS POSSÍVEIS", guiLeft + PAD, guiTop + 20, SacrificioUi.TXT_DIM)

        val chipW = 96
        val chipH = 16
        val chipX = guiLeft + guiWidth - PAD - chipW
        val chipY = guiTop + 16
        SacrificioUi.drawCard(context, chipX, chipY, chipW, chipH, accent = SacrificioUi.ROXO)
        SacrificioUi.drawTextoCentrado(context, field_22793, "${rewardsToShow.size} PRÊMIOS", chipX + chipW / 2, chipY + 5, SacrificioUi.ROXO)

        renderRewardSlots(context, mx, my)
        renderLegenda(context)

        val rects = botaoRects()
        SacrificioUi.drawBotao(context, field_22793, rects[0][0], rects[0][1], rects[0][2], rects[0][3], "ROLETAR", mx, my, SacrificioUi.ESMERALDA)
        SacrificioUi.drawBotao(context, field_22793, rects[1][0], rects[1][1], rects[1][2], rects[1][3], "FECHAR", mx, my, SacrificioUi.TXT_DIM)
        tf.end(context)

        // The tooltip is looked up in canvas units but drawn after tf.end at the raw mouse
        // position, so it is placed in screen space.
        val tip = tooltipEm(mx, my)
        if (tip != null) {
            context.method_51434(field_22793, tip, mouseX, mouseY)
        }
    }

    /**
     * Only four rarities get a legend entry. The row is centred by measuring each label and adding
     * 14 between entries, and it sits at y = 38 + 40 + 4 * 56 + 6 = 308, just under the last grid
     * row.
     */
    private fun renderLegenda(context: class_332) {
        val itens = listOf(
            "LENDÁRIO" to SacrificioUi.DOURADO,
            "MÍTICO"   to SacrificioUi.ROXO,
            "DIVINO"   to SacrificioUi.ROSA,
            "RARO"     to SacrificioUi.CIANO
        )
        val swatch = 8
        val gapDot = 2
        val itemGap = 14

        val widths = itens.map { (txt, _) -> swatch + gapDot + SacrificioUi.larguraTexto(field_22793, txt) }
        val totalW = widths.sum() + itemGap * (itens.size - 1)

        var lx = guiLeft + (guiWidth - totalW) / 2
        val ly = guiTop + 40 + ROWS * (slotH + GAP) + 6
        itens.forEachIndexed { i, (txt, cor) ->
            context.method_25294(lx, ly + 2, lx + swatch, ly + 5, cor)
            SacrificioUi.drawTexto(context, field_22793, txt, lx + swatch + gapDot, ly, SacrificioUi.TXT_DIM)
            lx += widths[i] + itemGap
        }
    }

    private fun renderRewardSlots(context: class_332, mouseX: Int, mouseY: Int) {
        // All 28 card frames are drawn even when there are fewer rewards; only slots that have a
        // reward get hover, a rarity colour and content.
        for (i in 0 until MAX_SLOTS) {
            val (x, y) = slotPos(i)
            val reward = rewardsToShow.getOrNull(i)
            val hover = reward != null && mouseX in x until x + slotW && mouseY in y until y + slotH
            val cor = reward?.let { corDaRaridade(it.rarity) }
            SacrificioUi.drawCard(context, x, y, slotW, slotH, hover, cor)

            if (reward == null) continue
            when (reward) {
                is GachaItemReward -> {
                    // The 16x16 icon is centred in the slot, below a 4-pixel top band: 58 wide
                    // gives x + 21, and 50 tall gives y + 4 + 15.
                    context.method_51427(reward.itemStack, x + (slotW - 16) / 2, y + 4 + (slotH - 4 - 16) / 2)
                    context.method_51431(field_22793, reward.itemStack, x + (slotW - 16) / 2, y + 4 + (slotH - 4 - 16) / 2)
                }

                is GachaCommandReward -> {
                    context.method_51427(reward.icon, x + (slotW - 16) / 2, y + 4 + (slotH - 4 - 16) / 2)
                    context.method_51431(field_22793, reward.icon, x + (slotW - 16) / 2, y + 4 + (slotH - 4 - 16) / 2)
                }

                is GachaPokemonReward -> {
                    // If the Pokémon cache has nothing for this index, the slot is left as an
                    // empty card.
                    cachedPokemonByIndex[i]?.let {
                        drawPokemonInSlot(context, it, x, y, i, reward.aspects)
                    }
                }

                is GachaSkinReward -> {
                    cachedPokemonByIndex[i]?.let {
                        drawPokemonInSlot(
                            context,
                            it,
                            x,
                            y,
                            i,
                            setOf(reward.skin)
                        )
                    }
                }
            }
        }
    }

    private fun drawPokemonInSlot(
        context: class_332,
        pokemon: Pokemon,
        x: Int,
        y: Int,
        slotIndex: Int,
        extraAspects: Set<String> = emptySet()
    ) {
        val delta = class_310.method_1551().method_60646().method_60637(false)
        val matrices = context.method_51448()

        // getOrPut creates the slot's state on first use and then reuses it on every later frame.
        val state = pokemonStates.getOrPut(slotIndex) { FloatingState() }

        // 🔧 FORÇA A ATUALIZAÇÃO DE ASPECTOS
        // Cria uma cópia modificável dos aspectos do Pokémon
        val updatedAspects = pokemon.aspects.toMutableSet()
        // Adiciona os aspectos extras em minúsculas
        extraAspects.forEach { aspect ->
            updatedAspects.add(aspect.lowercase())
        }
        // Atualiza o estado usado pelo renderer
        state.currentAspects = updatedAspects

        // Horizontally centred on the slot and anchored 3 pixels below its top; the z translate of
        // 100 below lifts the model above the card.
        val cx = x + slotW / 2f
        val cy = y + 3f

        // Drawing is clipped to the slot's inside, minus a 1-pixel border and the top band, so
        // large models do not spill onto nearby cards; the push and pop keep the translation local
        // to this model.
        tf.scissor(context, x + 1, y + 5, x + slotW - 1, y + slotH - 1)
        matrices.method_22903()
        matrices.method_22904(cx.toDouble(), cy.toDouble(), 100.0)

        drawProfilePokemon(
            pokemon.species.resourceIdentifier,
            matrices,
            PREVIEW_ROTATION,
            PoseType.PROFILE,
            state,
            delta,
            19f * slotH / 40f,
            true,
            true
        )

        matrices.method_22909()
        // Paired with the tf.scissor call above, so the clip does not carry over to the next slot
        // or the buttons.
        context.method_44380()
    }

    private fun tooltipEm(mouseX: Int, mouseY: Int): List<class_2561>? {
        // Only slots that hold a reward are tested, so empty cards never show a tooltip; an empty
        // cached list also returns null.
        val totalSlots = minOf(MAX_SLOTS, rewardsToShow.size)
        for (i in 0 until totalSlots) {
            val (x, y) = slotPos(i)
            if (mouseX in x until x + slotW && mouseY in y until y + slotH) {
                return cachedTooltips[i]?.takeIf { it.isNotEmpty() }
            }
        }
        return null
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; every other button goes straight to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        val rects = botaoRects()

        // A click must first fall within the shared 20-pixel button row, and then within one
        // button's horizontal span.
        if (my >= rects[0][1] && my < rects[0][1] + 20) {
            if (mx >= rects[0][0] && mx < rects[0][0] + rects[0][2]) {
                SacrificioUi.playClick()
                abrirRoleta()
                return true
            }
            if (mx >= rects[1][0] && mx < rects[1][0] + rects[1][2]) {
                SacrificioUi.playClick()
                method_25419()
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape closes this screen and reports the key as handled.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419()
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    companion object {
        /**
         * An identity quaternion, so models are drawn without any extra rotation.
         */
        private val PREVIEW_ROTATION = Quaternionf()

        private val DECO_PORYGON    = GachaInfo.id("textures/gui/kit/deco_porygon.png")
        private val DECO_ROTOM      = GachaInfo.id("textures/gui/kit/deco_rotom.png")

        private const val COLS      = 7
        private const val ROWS      = 4
        private const val SLOT_W_MAX = 58
        private const val SLOT_H_MAX = 50
        private const val GAP        = 6
        private const val PAD        = 15
        /**
         * 28 slots; rewards after the 28th in sorted order get no slot, no model and no tooltip.
         */
        private const val MAX_SLOTS  = COLS * ROWS
    }
}
