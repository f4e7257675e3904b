// Stand-in for Cobblemon's PosableState: the animation state of a drawn model; only its current aspects.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class PosableState {
    private Set<String> currentAspects = new LinkedHashSet<>();

    public Set<String> getCurrentAspects() {
        return currentAspects;
    }

    public void setCurrentAspects(Set<String> currentAspects) {
        this.currentAspects = currentAspects;
    }
}
