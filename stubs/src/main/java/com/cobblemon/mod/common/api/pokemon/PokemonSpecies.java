// Stand-in for Cobblemon's PokemonSpecies: the species registry. There is no species data here, so every
// "cobblemon:<name>" identifier is a species (made on first look-up and kept); any other namespace is unknown (null).
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final Map<String, Species> ESPECIES = new LinkedHashMap<>();

    private PokemonSpecies() {
    }

    public static synchronized Species getByIdentifier(class_2960 identifier) {
        String id = identifier.toString();
        int dois = id.indexOf(':');
        String ns = dois < 0 ? "minecraft" : id.substring(0, dois);
        String path = dois < 0 ? id : id.substring(dois + 1);
        if (!ns.equals("cobblemon") || path.isEmpty()) return null;
        return ESPECIES.computeIfAbsent(path, p -> new Species(identifier, Character.toUpperCase(p.charAt(0)) + p.substring(1)));
    }
}
