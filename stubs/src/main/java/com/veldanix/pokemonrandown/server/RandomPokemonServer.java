// Stand-in for the mod's game-server part (the random Pokemon server side), which this source does not hold.
// Only the member that RandomPokemonMain calls, and only in the SERVER environment; the client run never reaches it.
package com.veldanix.pokemonrandown.server;

public final class RandomPokemonServer {
    private RandomPokemonServer() {
    }

    public static void init() {
    }
}
