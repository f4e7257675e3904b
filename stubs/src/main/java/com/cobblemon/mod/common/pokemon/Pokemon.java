// Stand-in for Cobblemon's Pokemon: the properties the mod reads (species, aspects, gender, uuid, shiny, level, IVs).
// Aspects hold "shiny" when the Pokemon is shiny, as Cobblemon's shiny aspect does.
package com.cobblemon.mod.common.pokemon;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Pokemon {
    private Species species;
    private Gender gender = Gender.GENDERLESS;
    private UUID uuid = UUID.randomUUID();
    private boolean shiny;
    private int level = 1;
    private final Map<String, Integer> ivs = new LinkedHashMap<>();

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
    }

    public Set<String> getAspects() {
        Set<String> aspects = new LinkedHashSet<>();
        if (shiny) aspects.add("shiny");
        return aspects;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** IV per stat name (empty until set). */
    public Map<String, Integer> getIvs() {
        return ivs;
    }

    @Override
    public String toString() {
        return species + (shiny ? " shiny" : "") + " level=" + level + " gender=" + gender;
    }
}
