/*
 * Two internal list codecs for List<String> and List<Int>, each made from an element codec through
 * method_56433 with method_56363.
 */
package com.veldanix.gacha.odisseia.common

import io.netty.buffer.ByteBuf

import net.minecraft.class_9135
import net.minecraft.class_9139

internal val STRINGS: class_9139<ByteBuf, List<String>> = class_9135.field_48554.method_56433(class_9135.method_56363())

internal val INTS: class_9139<ByteBuf, List<Int>> = class_9135.field_48550.method_56433(class_9135.method_56363())
