// Stand-in for Fabric API's ItemGroupEvents: one modify-entries event per item group key, kept with its listeners.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

/**
 * Fabric's class also has a MODIFY_ENTRIES_ALL event, which this stub lacks.
 */
public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTOS = new LinkedHashMap<>();

    private ItemGroupEvents() {
    }

    public static synchronized Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> registryKey) {
        return EVENTOS.computeIfAbsent(registryKey, k -> new Event<>(ouvintes -> entries -> {
            for (ModifyEntries o : ouvintes) o.modifyEntries(entries);
        }));
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
