// Stand-in for Cobblemon's PartyOverlay (the party HUD): only the private list of screens it stays hidden on,
// which GachaClient extends by reflection. Draws nothing.
package com.cobblemon.mod.common.client.gui;

import java.util.List;

public class PartyOverlay {
    private List<Class<?>> screenExemptions = List.of();
}
