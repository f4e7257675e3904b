package com.veldanix.gacha.passe.common

/**
 * These constants are written by their position, so reordering or inserting one changes the wire
 * format.
 */
internal enum class C2SPasseType { REQUEST_SYNC, CLAIM_REWARD, CLAIM_ALL }
