/*
 * Shows a gacha roll as a horizontal strip of reward icons that scrolls and eases to a stop on the
 * rewards returned in a roll result. When the screen initialises, the strip is filled from the
 * payload's rewards. handleRollResult then writes the won rewards into the strip and sets a target
 * offset, and each method_25394 frame moves scrollOffset toward that target before drawing the
 * strip, the selectors and a tooltip. The fields isRolling, nextAutoRollTime and autoCloseTime are
 * shared between the result handler and the frame loop and decide when auto rolls fire, which
 * buttons are active and when a single-use screen closes.
 */
package com.veldanix.gacha.client.gui

import com.veldanix.gacha.client.gui.sacrificio.SacrificioUi
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import kotlin.math.floor
import kotlin.random.Random
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_3417

@Environment(EnvType.CLIENT)
class GachaScreenItem(payload: OpenGachaScreenPayload, private val startImmediately: Boolean = false) : BaseGachaScreen(payload) {

    override val costPreposition: String = " de "
    override val temaAccent: Int
        get() = SacrificioUi.CIANO
    override val decoEsq: Triple<class_2960, Int, Int> =
        Triple(GachaInfo.id("textures/gui/kit/deco_eevee.png"), 36, 46)
    override val decoDir: Triple<class_2960, Int, Int> =
        Triple(GachaInfo.id("textures/gui/kit/deco_pikachu.png"), 35, 42)

    private var isRolling = false
    private var rollStartTime = 0L
    /**
     * Length of the scroll animation in milliseconds, read by the easing in method_25394.
     */
    private val rollDuration = if (payload.hasFastAnimation) 500L else 3000L

    private val scrollerItems = mutableListOf<GachaReward>()
    private var rewardsToDisplay: List<GachaReward> = emptyList()

    /**
     * Offset in pixels along the strip, where scrollOffset / ITEM_SPACING_PIXELS is the index of
     * the item under the centre; it can exceed one lap while rolling and is wrapped when a roll
     * ends.
     */
    private var scrollOffset = 0.0
    private var targetScrollOffset = 0.0
    private var animationStartOffset = 0.0

    private var lastTickSoundTime = 0L
    private val tickSoundInterval = 75L

    private var autoCloseTime = 0L

    private var currentFrameTime = 0L

    override fun performRoll(amount: Int) {
        super.performRoll(amount)
        playSound(class_3417.field_15015.comp_349(), 0.7f)
    }

    /**
     * The scroller is filled before the optional immediate roll, so the strip already has items
     * when handleRollResult overwrites slots in it.
     */
    override fun method_25426() {
        super.method_25426()
        populateScroller()
        if (startImmediately) {
            performRoll(1)
        }
    }

    // Sem fundo escurecido atrás da tela
    override fun method_25420(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
    }

    /**
     * Builds the looping strip: each reward appears as many times as its truncated weight, with a
     * minimum of 1, so a weight of 0.5 still counts once.
     */
    private fun populateScroller() {
        scrollerItems.clear()
        val gachaRewards = payload.rewards.filter { it is GachaItemReward || it is GachaCommandReward }
        if (gachaRewards.isEmpty()) return

        // Cada recompensa aparece na esteira proporcionalmente ao seu peso
        val weightedItems = gachaRewards.flatMap { item ->
            val weight = item.weight.toInt().coerceAtLeast(1)
            List(weight) { item }
        }

        val sourceList = if (weightedItems.isEmpty() && gachaRewards.isNotEmpty()) gachaRewards else weightedItems

        if (sourceList.isNotEmpty()) {
            // Ao menos 5 cópias, e mais de 40 itens para as margens de 10 de handleRollResult
            var i = 0
            // With A at weight 3 and B at weight 1, each pass adds 4 items; the loop keeps going
            // past 5 passes until the size exceeds 40, ending at 11 passes and 44 items. Seeding
            // with the pass number gives the same shuffles for the same reward list.
            while (i < 5 || scrollerItems.size <= 40) {
                scrollerItems.addAll(sourceList.shuffled(Random(i++)))
            }
        }
    }

    /**
     * Handles the server's answer: a failure stops or delays auto rolling, and a success places
     * the won rewards a few laps ahead and starts the animation.
     */
    override fun handleRollResult(result: GachaRollResultPayload) {
        fun getStack(reward: GachaReward): class_1799 {
            return when (reward) {
                is GachaItemReward -> reward.itemStack
                is GachaCommandReward -> reward.icon
                else -> class_1799.field_8037
            }
        }

        isRolling = false
        if (!result.success) {
            // A cooldown while auto rolling only delays the next try by 200 ms; isAutoRolling
            // stays true, so the cooldown message below is null.
            if (result.reason == "COOLDOWN" && isAutoRolling) {
                nextAutoRollTime = System.currentTimeMillis() + 200L
            } else {
                isAutoRolling = false
                updateButtonStates()
            }
            val cooldownMessage = when (result.reason) {
                "COOLDOWN" -> if (!isAutoRolling) class_2561.method_43470("Aguarde para roletar novamente.").method_27692(class_124.field_1061) else null
                "NO_MONEY" -> class_2561.method_43470("Você não tem dinheiro suficiente.").method_27692(class_124.field_1061)
                else -> null
            }
            // Sent only if both field_22787 and field_1724 are non-null.
            cooldownMessage?.let { field_22787?.field_1724?.method_7353(it, false) }
            return
        }

        nextAutoRollTime = 0L
        rewardsToDisplay = result.wonRewards.filter { it is GachaItemReward || it is GachaCommandReward }
        // If nothing drawable was won, this returns before finalRollResult, pity, balance or the
        // animation are touched.
        if (rewardsToDisplay.isEmpty()) {
            isAutoRolling = false
            updateButtonStates()
            return
        }

        finalRollResult = result
        currentPity = result.newPity
        if (payload.cost > 0) {
            // This local balance is charged for every won reward, including any removed by the
            // filter above.
            playerBalance -= (payload.cost * result.wonRewards.size)
        }

        // O alvo fica algumas voltas à frente, na segunda metade da esteira
        animationStartOffset = scrollOffset
        // With 44 items, one lap is 44 * 22 = 968 px, so an offset of 100 is lap 0 and the target
        // lands 3 or 4 laps later, because the upper bound of nextInt is exclusive.
        val currentLap = floor(scrollOffset / (scrollerItems.size * ITEM_SPACING_PIXELS.toDouble())).toInt()
        val nextLap = currentLap + Random.nextInt(3, 5)
        // For 44 items the landing range is indices 32 up to, but not including, 34, leaving 10
        // slots of margin at the end so a block of several rewards still fits.
        val startIndex = (scrollerItems.size / 2) + 10
        val endIndex = scrollerItems.size - 10
        val targetCenterIndex = if (startIndex < endIndex) Random.nextInt(startIndex, endIndex) else startIndex

        val n = rewardsToDisplay.size
        if (n <= 1) {
            val itemToFind = getStack(rewardsToDisplay.first())
            // A matching stack in the range, compared with class_1799.method_7973, is reused;
            // otherwise the random centre is used. In both cases the slot is then overwritten with
            // the won reward.
            val foundIndex = scrollerItems.subList(startIndex, endIndex).indexOfFirst { class_1799.method_7973(getStack(it), itemToFind) }
            val landIndex = if (foundIndex != -1) startIndex + foundIndex else targetCenterIndex
            scrollerItems[landIndex] = rewardsToDisplay.first()
            // For lap 3 and landIndex 33 the target is 3 * 968 + 33 * 22 = 3630, which puts that
            // slot under the centre.
            targetScrollOffset = (nextLap * scrollerItems.size * ITEM_SPACING_PIXELS.toDouble()) + (landIndex * ITEM_SPACING_PIXELS.toDouble())
        } else {
            // The block is centred on targetCenterIndex. For n = 3 and centre 33 it fills 32 to
            // 34; for n = 2, (n - 1) / 2 is 0, so it fills 33 and 34.
            val blocoInicio = targetCenterIndex - (n - 1) / 2
            for (j in rewardsToDisplay.indices) {
                scrollerItems[blocoInicio + j] = rewardsToDisplay[j]
            }
            // The fractional centre (n - 1) / 2.0 gives 0.5 for two rewards, so the view stops
            // halfway between them, matching the selector positions from selectorCenterX.
            targetScrollOffset = (nextLap * scrollerItems.size * ITEM_SPACING_PIXELS.toDouble()) +
                    ((blocoInicio + (n - 1) / 2.0) * ITEM_SPACING_PIXELS)
        }

        isRolling = true
        rollStartTime = System.currentTimeMillis()
        updateButtonStates()
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, tick: Float) {
        beginFrame(graphics, mouseX, mouseY)

        this.currentFrameTime = System.currentTimeMillis()

        renderChrome(graphics)
        renderInfoAndPity(graphics)

        // Pending auto rolls are fired from the frame loop once their delay has passed, but only
        // when no roll is animating and no close is scheduled.
        if (isAutoRolling && !isRolling && autoCloseTime == 0L && nextAutoRollTime > 0L && currentFrameTime >= nextAutoRollTime) {
            nextAutoRollTime = 0L
            performRoll(autoRollAmount)
        }

        if (autoCloseTime > 0L && currentFrameTime >= autoCloseTime) {
            // endFrame runs before closing so the frame opened by beginFrame is still finished.
            endFrame(graphics)
            method_25419()
            return
        }

        if (isRolling) {
            if (currentFrameTime - lastTickSoundTime > tickSoundInterval) {
                playSound(class_3417.field_15204.comp_349(), 0.5f, 1.5f)
                lastTickSoundTime = currentFrameTime
            }

            val elapsed = (currentFrameTime - rollStartTime).toFloat()
            val progress = (elapsed / rollDuration).coerceIn(0f, 1f)
            val inverse = 1 - progress
            // Quintic ease-out: at progress 0.5 the factor is 1 - 0.5^5 = 0.96875, so most of the
            // distance is covered early and the strip slows toward the end.
            val easeOutProgress = 1f - inverse * inverse * inverse * inverse * inverse
            val totalScrollDistance = targetScrollOffset - animationStartOffset
            scrollOffset = animationStartOffset + totalScrollDistance * easeOutProgress

            if (progress >= 1.0f) {
                isRolling = false
                // Wrapping to one lap leaves the visible item and pixel offset unchanged, because
                // rendering reads the strip modulo its size, and it keeps the next roll's lap
                // count small.
                scrollOffset %= (scrollerItems.size * ITEM_SPACING_PIXELS).toDouble()

                playSound(class_3417.field_14709, 0.8f, 1.2f)

                // Single-use screens lock their buttons and close 2 seconds after the result is
                // shown.
                if (payload.isSingleUse) {
                    autoCloseTime = currentFrameTime + 2000L
                    rollButton.active = false
                    autoButton.active = false
                    if (payload.maxMultiRoll > 1) {
                        rollMaxButton.active = false
                    }
                } else if (isAutoRolling) {
                    // Auto rolling shows each result for 1 or 1.5 seconds before the next roll is
                    // fired from the frame loop.
                    val displayDuration = if (payload.hasFastAnimation) 1000L else 1500L
                    nextAutoRollTime = currentFrameTime + displayDuration
                } else {
                    isAutoRolling = false
                    updateButtonStates()
                }
            }
        }

        renderStrip(graphics)
        val hovered = tooltipEm(mxCanvas, myCanvas)
        endFrame(graphics)
        if (hovered != null) {
            graphics.method_51434(field_22793, hovered, mouseX, mouseY)
        }
    }

    private fun stripY(): Int = palcoY + (palcoH - STRIP_H) / 2

    /**
     * Places selector j of count at a step of ITEM_SPACING_PIXELS around the centre; for count 2
     * it gives centre - 11 and centre + 11.
     */
    private fun selectorCenterX(j: Int, count: Int): Int {
        val scrollerCenterX = palcoX + palcoW / 2
        return scrollerCenterX + ((j - (count - 1) / 2.0) * ITEM_SPACING_PIXELS).toInt()
    }

    private fun renderStrip(graphics: class_332) {
        val stripX = palcoX + 4
        val stripW = palcoW - 8
        val stripY = stripY()

        val scrollerCenterX = palcoX + palcoW / 2
        val scrollerCenterY = stripY + STRIP_H / 2

        graphics.method_25294(stripX, stripY, stripX + stripW, stripY + STRIP_H, SacrificioUi.FIO_PRETO)
        graphics.method_25294(stripX + 1, stripY + 1, stripX + stripW - 1, stripY + STRIP_H - 1, SacrificioUi.TRILHO)

        scissor(graphics, stripX + 1, stripY + 1, stripX + stripW - 1, stripY + STRIP_H - 1)

        if (scrollerItems.isNotEmpty()) {
            // The integer part of the offset picks the centre item, and the remainder shifts every
            // slot left, so movement within one slot is smooth.
            val centerItemIndex = floor(scrollOffset / ITEM_SPACING_PIXELS).toInt()
            val pixelOffset = (scrollOffset % ITEM_SPACING_PIXELS).toInt()
            // Enough slots are drawn on each side to cover half the strip width, plus one extra
            // slot.
            val half = (stripW / (ITEM_SPACING_PIXELS * 2)) + 1

            for (i in -half..half) {
                val slotSizeHalf = SLOT_SIZE / 2
                val slotX = scrollerCenterX + i * ITEM_SPACING_PIXELS - slotSizeHalf
                val slotY = scrollerCenterY - slotSizeHalf
                graphics.method_25294(slotX - pixelOffset, slotY, slotX + SLOT_SIZE - pixelOffset, slotY + SLOT_SIZE, SacrificioUi.FIO_PRETO)
                graphics.method_25294(slotX - pixelOffset + 1, slotY + 1, slotX + SLOT_SIZE - 1 - pixelOffset, slotY + SLOT_SIZE - 1, SacrificioUi.c(34, 36, 43))
            }

            for (i in -half..half) {
                // mod keeps negative indices inside the list, so the strip loops in both
                // directions.
                val itemIndex = (centerItemIndex + i).mod(scrollerItems.size)
                val reward = scrollerItems[itemIndex]

                val itemStack = when (reward) {
                    is GachaItemReward -> reward.itemStack
                    is GachaCommandReward -> reward.icon
                    else -> class_1799.field_8037
                }

                val itemX = scrollerCenterX + i * ITEM_SPACING_PIXELS - pixelOffset - 8
                val itemY = scrollerCenterY - 8
                graphics.method_51427(itemStack, itemX, itemY)
                graphics.method_51431(field_22793, itemStack, itemX, itemY)
            }
        }

        graphics.method_44380()

        // One selector is shown while rolling or before any result; afterwards there is one per
        // displayed reward.
        val selectorCount = if (isRolling || rewardsToDisplay.isEmpty()) 1 else rewardsToDisplay.size
        for (j in 0 until selectorCount) {
            val cx = selectorCenterX(j, selectorCount)
            val selX = cx - SLOT_SIZE / 2 - 1
            val selY = scrollerCenterY - SLOT_SIZE / 2 - 1

            // Moldura dourada em volta de cada recompensa sorteada
            if (!isRolling && rewardsToDisplay.isNotEmpty()) {
                graphics.method_25294(selX, selY, selX + SLOT_SIZE + 2, selY + 1, SacrificioUi.DOURADO)
                graphics.method_25294(selX, selY + SLOT_SIZE + 1, selX + SLOT_SIZE + 2, selY + SLOT_SIZE + 2, SacrificioUi.DOURADO)
                graphics.method_25294(selX, selY, selX + 1, selY + SLOT_SIZE + 2, SacrificioUi.DOURADO)
                graphics.method_25294(selX + SLOT_SIZE + 1, selY, selX + SLOT_SIZE + 2, selY + SLOT_SIZE + 2, SacrificioUi.DOURADO)
                graphics.method_25294(selX + 1, selY + 1, selX + SLOT_SIZE + 1, selY + SLOT_SIZE + 1, SacrificioUi.c(230, 184, 0, 40))
            }

            // Setas indicadoras acima e abaixo da esteira
            for (k in 0 until 4) {
                // Each row is narrower than the one before: row 0 spans 7 px and row 3 spans 1 px,
                // forming a triangle above the strip and a mirrored one below.
                val w = 4 - k
                graphics.method_25294(cx - w + 1, stripY - 8 + k, cx + w, stripY - 8 + k + 1, SacrificioUi.DOURADO)
                graphics.method_25294(cx - w + 1, stripY + STRIP_H + 7 - k, cx + w, stripY + STRIP_H + 8 - k, SacrificioUi.DOURADO)
            }
        }
    }

    /**
     * Hit-tests a 16-pixel box at each selector and returns that reward's tooltip. It takes canvas
     * coordinates, while the tooltip is drawn at the raw mouse position.
     */
    private fun tooltipEm(mouseX: Int, mouseY: Int): List<class_2561>? {
        if (isRolling || rewardsToDisplay.isEmpty()) return null

        val scrollerCenterY = stripY() + STRIP_H / 2
        val itemSize = 16

        for (j in rewardsToDisplay.indices) {
            val itemX = selectorCenterX(j, rewardsToDisplay.size) - itemSize / 2
            val itemY = scrollerCenterY - itemSize / 2
            if (mouseX >= itemX && mouseX < itemX + itemSize && mouseY >= itemY && mouseY < itemY + itemSize) {
                return rewardsToDisplay[j].tooltip
            }
        }
        return null
    }

    override fun updateButtonStates() {
        val canAfford = playerBalance >= payload.cost
        // The screen counts as busy while animating and also while an auto roll is scheduled.
        val isInteractable = !isRolling && nextAutoRollTime == 0L

        rollButton.active = isInteractable && canAfford
        if (payload.maxMultiRoll > 1) {
            rollMaxButton.active = isInteractable && playerBalance >= (payload.cost * payload.maxMultiRoll)
        }
        // The auto button stays active during auto rolling so it can be used to stop it, which is
        // when it reads PARAR.
        autoButton.active = isAutoRolling || isInteractable
        backButton.active = isInteractable
        autoButton.message = class_2561.method_43470(if (isAutoRolling) "PARAR" else "AUTO")
    }

    companion object {
        const val ITEM_SPACING_PIXELS = 22
        private const val SLOT_SIZE = 20
        private const val STRIP_H = 42
    }
}
