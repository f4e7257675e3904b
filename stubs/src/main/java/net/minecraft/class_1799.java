// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and a components map; the packet codecs write
// the count (VarInt), the item id and each component (id + value codec).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Components hold only values set on this stack, while Minecraft's stacks also expose the item's
 * default components.
 */
public final class class_1799 {
    // EMPTY
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    // OPTIONAL_PACKET_CODEC: count 0 = empty
    public static final class_9139<class_9129, class_1799> field_49268 = new class_9139<>() {
        @Override
        public class_1799 decode(class_9129 buf) {
            int count = buf.method_10816();
            if (count <= 0) {
                return field_8037;
            }
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(buf.method_19772()));
            class_1799 stack = new class_1799(item, count);
            int n = buf.method_10816();
            for (int i = 0; i < n; i++) {
                String id = buf.method_19772();
                class_9331<?> tipo = class_9331.POR_ID.get(id);
                if (tipo == null) {
                    throw new IllegalStateException("Unknown component type " + id);
                }
                stack.componentes.put(tipo, tipo.codec.decode(buf));
            }
            return stack;
        }

        @Override
        public void encode(class_9129 buf, class_1799 stack) {
            if (stack.method_7960()) {
                buf.method_10804(0);
                return;
            }
            buf.method_10804(stack.count);
            // The item goes as its id string and each component as an id string, whereas Minecraft
            // writes registry raw ids and splits component changes into added and removed.
            buf.method_10814(class_7923.field_41178.method_10221(stack.item).toString());
            buf.method_10804(stack.componentes.size());
            for (Map.Entry<class_9331<?>, Object> e : stack.componentes.entrySet()) {
                buf.method_10814(e.getKey().id);
                escreve(buf, e.getKey(), e.getValue());
            }
        }
    };

    // PACKET_CODEC: empty stacks are not allowed
    public static final class_9139<class_9129, class_1799> field_48349 = new class_9139<>() {
        @Override
        public class_1799 decode(class_9129 buf) {
            class_1799 stack = field_49268.decode(buf);
            if (stack.method_7960()) {
                throw new IllegalStateException("Empty ItemStack not allowed");
            }
            return stack;
        }

        @Override
        public void encode(class_9129 buf, class_1799 stack) {
            if (stack.method_7960()) {
                throw new IllegalStateException("Empty ItemStack not allowed");
            }
            field_49268.encode(buf, stack);
        }
    };

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> componentes = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T> void escreve(class_9129 buf, class_9331<T> tipo, Object valor) {
        tipo.codec.encode(buf, (T) valor);
    }

    // getItem
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    // getCount
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    // isEmpty
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    // getName: the custom name if set, else the item's name
    public class_2561 method_7964() {
        // Only the custom name is checked here; Minecraft's getName also falls back to the
        // item_name component before the item's own name.
        Object nome = componentes.get(class_9334.field_49631);
        return nome != null ? (class_2561) nome : method_7909().method_7848();
    }

    // set(ComponentType, value): returns the previous value
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? componentes.remove(type) : componentes.put(type, value));
    }

    // areEqual: same item, count and components
    public static boolean method_7973(class_1799 left, class_1799 right) {
        if (left == right) {
            return true;
        }
        if (left.method_7947() != right.method_7947()) {
            return false;
        }
        if (left.method_7960() && right.method_7960()) {
            return true;
        }
        return left.method_7909() == right.method_7909() && left.componentes.equals(right.componentes);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
