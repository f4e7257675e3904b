// Stand-in for the mod's game-server part (the randomizer server side), which this source does not hold.
// Only the member that RandomizerMain calls, and only in the SERVER environment; the client run never reaches it.
package com.veldanix.randomizer.server;

public final class RandomizerServer {
    private RandomizerServer() {
    }

    public static void init() {
    }
}
