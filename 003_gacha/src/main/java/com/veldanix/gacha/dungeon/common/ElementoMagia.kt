/*
 * Lists thirteen magic elements, and their declaration order fixes each constant's ordinal.
 */
package com.veldanix.gacha.dungeon.common

enum class ElementoMagia { FOGO, AGUA, ELETRICO, GELO, GRAMA, VENENO, DRAGAO, PSIQUICO, SOMBRIO, TERRA, ROCHA, NEUTRO, CURA }
