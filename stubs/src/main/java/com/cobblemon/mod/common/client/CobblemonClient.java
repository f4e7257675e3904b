// Stand-in for Cobblemon's CobblemonClient object: the party overlay and the client storage (party).
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.gui.PartyOverlay;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;

public final class CobblemonClient {
    public static final PartyOverlay overlay = new PartyOverlay();
    public static final ClientStorageManager storage = new ClientStorageManager();

    private CobblemonClient() {
    }
}
