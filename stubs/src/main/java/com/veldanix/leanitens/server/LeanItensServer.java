// Stand-in for the mod's game-server part (the LeanItens server side), which this source does not hold.
// Only the member that LeanItensMain calls, and only in the SERVER environment; the client run never reaches it.
package com.veldanix.leanitens.server;

public final class LeanItensServer {
    private LeanItensServer() {
    }

    public static void init() {
    }
}
