// Stand-in for Minecraft's Registry (class_2378): keeps id -> entry (and entry -> id); a registry with a default id
// answers get() of an unknown id with the default entry, like DefaultedRegistry.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, T> entradas = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final class_2960 idPadrao;

    class_2378(class_2960 idPadrao) {
        this.idPadrao = idPadrao;
    }

    // register(registry, id, entry)
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.entradas.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        if (registry.ids.containsKey(entry)) {
            throw new IllegalStateException("Adding duplicate value '" + entry + "' to registry");
        }
        // There is no frozen state here, unlike Minecraft's registries, which throw on adds after
        // freezing.
        registry.entradas.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    // getOrEmpty
    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(id == null ? null : entradas.get(id));
    }

    // containsId
    public boolean method_10250(class_2960 id) {
        return entradas.containsKey(id);
    }

    // get (default entry when unknown, if the registry has one)
    public T method_10223(class_2960 id) {
        T t = id == null ? null : entradas.get(id);
        if (t == null && idPadrao != null) {
            return entradas.get(idPadrao);
        }
        return t;
    }

    // getId
    public class_2960 method_10221(T entry) {
        class_2960 id = ids.get(entry);
        return id != null ? id : idPadrao;
    }
}
