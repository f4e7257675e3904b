/*
 * Lists the dungeon target kinds BOSS, CHAVE and PORTA, with no behaviour attached.
 */
package com.veldanix.gacha.dungeon.common

enum class AlvoDungeon { BOSS, CHAVE, PORTA }
