// Stand-in for Cobblemon's FloatingState: a model state not tied to an entity (used for GUI models).
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState extends PosableState {
}
