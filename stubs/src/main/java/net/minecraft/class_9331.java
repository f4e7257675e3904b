// Stand-in for Minecraft's ComponentType (class_9331): an item component kind with an id and a packet codec for its value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_9331<T> {
    static final Map<String, class_9331<?>> POR_ID = new HashMap<>();

    static {
        // the known component types register themselves here
        Object nome = class_9334.field_49631;
    }

    final String id;
    final class_9139<? super class_9129, T> codec;

    class_9331(String id, class_9139<? super class_9129, T> codec) {
        this.id = id;
        this.codec = codec;
        // Minecraft instead registers these in its component registry.
        POR_ID.put(id, this);
    }

    @Override
    public String toString() {
        return id;
    }
}
