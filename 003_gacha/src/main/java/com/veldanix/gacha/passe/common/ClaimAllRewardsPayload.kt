package com.veldanix.gacha.passe.common

/**
 * This payload has no fields, so only its type tag is encoded.
 */
object ClaimAllRewardsPayload : C2SPassePayload
