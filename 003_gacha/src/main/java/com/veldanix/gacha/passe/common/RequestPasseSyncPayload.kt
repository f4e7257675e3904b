/*
 * A stateless singleton message in the client-to-server passe payload family.
 */
package com.veldanix.gacha.passe.common

object RequestPasseSyncPayload : C2SPassePayload
