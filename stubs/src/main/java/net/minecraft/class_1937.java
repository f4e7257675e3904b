// Stand-in for Minecraft's World (class_1937): client/server side flag, block states by position (air by default),
// time and weather (a world that starts at tick 0, clear).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    // isClient
    public final boolean field_9236;

    private long tempo;
    private long horaDoDia;
    private boolean chovendo;
    private boolean trovejando;
    private final Map<class_2338, class_2680> blocos = new HashMap<>();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    // getBlockState: air where nothing was placed
    public class_2680 method_8320(class_2338 pos) {
        return blocos.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    // setBlockState
    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocos.put(pos, state);
        // Always true here, unlike Minecraft, which returns false when the state is unchanged.
        return true;
    }

    // getTime
    public long method_8510() {
        return tempo;
    }

    // getTimeOfDay
    public long method_8532() {
        return horaDoDia;
    }

    // isThundering
    public boolean method_8546() {
        return trovejando;
    }

    // isRaining
    public boolean method_8419() {
        return chovendo;
    }
}
