// Stand-in for the mod's game-server part (the starter server events), which this source does not hold.
// Only the member that StarterMain calls, and only in the SERVER environment; the client run never reaches it.
package com.veldanix.starter.server;

public final class StarterEvents {
    private StarterEvents() {
    }

    public static void register() {
    }
}
