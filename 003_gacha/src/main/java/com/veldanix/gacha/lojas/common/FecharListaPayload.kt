/*
 * Declares a payload with no fields, so its single shared instance is the whole message.
 */
package com.veldanix.gacha.lojas.common

data object FecharListaPayload : C2SLojasPayload
