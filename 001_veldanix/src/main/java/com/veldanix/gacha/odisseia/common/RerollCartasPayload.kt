package com.veldanix.gacha.odisseia.common

// ========= payloads do jogador =========

/** Jogador quer trocar suas cartas. */
data object RerollCartasPayload : C2SOdisseiaPayload
