/*
 * Lists the tags that S2CLojasPayload.CODEC writes before each message body.
 */
package com.veldanix.gacha.lojas.common

enum class S2CLojasType { OPEN_LOJA, SYNC_LOJA, OPEN_BUILDER, SYNC_BUILDER, SYNC_LISTA, ACTION_RESULT }
