/*
 * Shortens currency amounts to two decimals with K, M, B, T or Qa suffixes, for Long and
 * BigInteger inputs. Each branch checks the largest unit first, and values below 1000, negatives
 * included, are printed unchanged.
 */
package com.veldanix.gacha.client.util

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object CurrencyFormatter {

    private val thousand = BigDecimal("1000")
    private val million = BigDecimal("1000000")
    private val billion = BigDecimal("1000000000")
    private val trillion = BigDecimal("1000000000000")
    private val quadrillion = BigDecimal("1000000000000000")

    fun format(value: Long): String {
        return when {
            // Thresholds sit at 999.995 of the lower unit so nothing shows as 1000.00: 999_994
            // gives 999.99K, while 999_995 gives 1.00M. The decimal separator follows the default
            // locale.
            value >= 999_995_000_000_000L ->
                String.format("%.2fQa", value / 1_000_000_000_000_000.0)

            value >= 999_995_000_000L ->
                String.format("%.2fT", value / 1_000_000_000_000.0)

            value >= 999_995_000L ->
                String.format("%.2fB", value / 1_000_000_000.0)

            value >= 999_995L ->
                String.format("%.2fM", value / 1_000_000.0)

            value >= 1_000L ->
                String.format("%.2fK", value / 1_000.0)

            else -> value.toString()
        }
    }

    fun format(value: BigInteger): String? {
        val decimal = BigDecimal(value)

        return when {
            // Each test rounds in the lower unit HALF_UP to two places and promotes when that
            // reaches 1000.00, matching the Long thresholds: 999_995 / 1000 rounds to 1000.00, so
            // it prints 1.00M.
            decimal.divide(trillion, 2, RoundingMode.HALF_UP) >= thousand ->
                "${decimal.divide(quadrillion, 2, RoundingMode.HALF_UP)}Qa"

            decimal.divide(billion, 2, RoundingMode.HALF_UP) >= thousand ->
                "${decimal.divide(trillion, 2, RoundingMode.HALF_UP)}T"

            decimal.divide(million, 2, RoundingMode.HALF_UP) >= thousand ->
                "${decimal.divide(billion, 2, RoundingMode.HALF_UP)}B"

            decimal.divide(thousand, 2, RoundingMode.HALF_UP) >= thousand ->
                "${decimal.divide(million, 2, RoundingMode.HALF_UP)}M"

            decimal >= thousand ->
                "${decimal.divide(thousand, 2, RoundingMode.HALF_UP)}K"

            else -> value.toString()
        }
    }
}
