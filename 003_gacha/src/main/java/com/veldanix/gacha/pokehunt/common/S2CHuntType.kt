/*
 * Tag written before each server-to-client hunt payload to choose its decoder.
 */
package com.veldanix.gacha.pokehunt.common

enum class S2CHuntType {
    OPEN_SCREEN,
    SYNC_DATA
}
