// Stand-in for Cobblemon's ClientParty: the player's six party slots (null = empty); a test fills them through slots.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ClientParty implements Iterable<Pokemon> {
    public final List<Pokemon> slots = Arrays.asList(new Pokemon[6]);

    @Override
    public Iterator<Pokemon> iterator() {
        return slots.iterator();
    }
}
