/*
 * Tags that tell the reader which passe payload body follows.
 */
package com.veldanix.gacha.passe.common

enum class S2CPasseType {
    OPEN_SCREEN,
    SYNC_DATA,
    ACTION_RESULT
}
