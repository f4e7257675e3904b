// Stand-in for the mod's game-server part (the gacha server side), which this source does not hold.
// Only the member that GachaMain calls, and only in the SERVER environment; the client run never reaches it.
package com.veldanix.gacha.server;

public final class GachaServer {
    private GachaServer() {
    }

    public static void init() {
    }
}
