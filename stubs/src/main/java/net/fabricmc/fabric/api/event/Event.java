// Stand-in for Fabric API's Event<T>: keeps the listeners registered, in order, and gives an invoker that calls them all.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * No phases: Fabric's phase-ordered register has no counterpart here.
 */
public final class Event<T> {
    private final List<T> ouvintes = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** fabricaInvoker receives the live list of listeners and returns a T that calls each of them. */
    public Event(Function<List<T>, T> fabricaInvoker) {
        this.invoker = fabricaInvoker.apply(Collections.unmodifiableList(ouvintes));
    }

    public void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        ouvintes.add(listener);
    }

    /** Calls every listener registered so far (used by the host driver). */
    public T invoker() {
        return invoker;
    }

    /** The listeners registered so far (read by the host driver and tests). */
    public List<T> ouvintes() {
        return Collections.unmodifiableList(ouvintes);
    }
}
