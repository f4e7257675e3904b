// Stand-in for Cobblemon's Species: its identifier and name (no species data: the name comes from the identifier).
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2960;

public class Species {
    private final class_2960 resourceIdentifier;
    private final String name;

    public Species(class_2960 resourceIdentifier, String name) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = name;
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
