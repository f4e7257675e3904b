/*
 * Lists the Odisseia rarity tiers, each paired with its display label in rotulo.
 */
package com.veldanix.gacha.odisseia.common

/** Raridades possíveis da Odisseia. */
enum class RaridadeOdisseia(val rotulo: String) {
    COMUM("Comum"),
    INCOMUM("Incomum"),
    RARO("Raro"),
    EPICO("Épico"),
    LENDARIO("Lendário"),
    MITICO("Mítico"),
    SECRETO("Secreto")
}
