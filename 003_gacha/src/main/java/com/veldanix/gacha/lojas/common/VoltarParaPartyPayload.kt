/*
 * A field-less client-to-server message; its type alone is the signal.
 */
package com.veldanix.gacha.lojas.common

data object VoltarParaPartyPayload : C2SLojasPayload
