/*
 * Tags that C2SDungeonPayload writes ahead of each message body; their order is part of the wire
 * format.
 */
package com.veldanix.gacha.dungeon.common

enum class C2SDungeonType {
    REQUEST_SYNC,
    ENTER,
    ACAO,
}
