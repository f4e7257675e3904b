/*
 * Wraps one AcaoOdisseia as a C2SOdisseiaPayload that carries an action.
 */
package com.veldanix.gacha.odisseia.common

data class OdisseiaAcaoPayload(val acao: AcaoOdisseia) : C2SOdisseiaPayload
