// Stand-in for Cobblemon's PokemonProperties: parse("species key=value ...") and create() a Pokemon from it.
// Reads the species (bare name or "namespace:name"; no namespace means cobblemon), shiny (bare or =true/false),
// level=N and gender=male|female|genderless; other keys are ignored here.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.Locale;
import net.minecraft.class_2960;

public class PokemonProperties {
    private String species;
    private Boolean shiny;
    private Integer level;
    private Gender gender;

    public static PokemonProperties parse(String texto) {
        PokemonProperties p = new PokemonProperties();
        for (String parte : texto.trim().split("\\s+")) {
            if (parte.isEmpty()) continue;
            int igual = parte.indexOf('=');
            String chave = (igual < 0 ? parte : parte.substring(0, igual)).toLowerCase(Locale.ROOT);
            String valor = igual < 0 ? null : parte.substring(igual + 1);
            switch (chave) {
                case "shiny" -> p.shiny = valor == null || Boolean.parseBoolean(valor);
                case "level", "lvl", "l" -> p.level = valor == null ? null : Integer.parseInt(valor);
                case "gender" -> p.gender = valor == null ? null : Gender.valueOf(valor.toUpperCase(Locale.ROOT));
                case "species" -> p.species = valor;
                default -> {
                    if (valor == null && p.species == null) p.species = parte;
                }
            }
        }
        return p;
    }

    public Pokemon create() {
        Pokemon pokemon = new Pokemon();
        if (species == null) throw new IllegalArgumentException("PokemonProperties without a species");
        String id = species.toLowerCase(Locale.ROOT);
        Species s = PokemonSpecies.getByIdentifier(id.contains(":") ? class_2960.method_60654(id) : class_2960.method_60655("cobblemon", id));
        if (s == null) throw new IllegalArgumentException("Unknown species: " + species);
        pokemon.setSpecies(s);
        if (shiny != null) pokemon.setShiny(shiny);
        if (level != null) pokemon.setLevel(level);
        if (gender != null) pokemon.setGender(gender);
        return pokemon;
    }
}
