// Stand-in for Minecraft's ItemGroup (class_1761): only the Entries interface (class_7704) the creative-tab event hands out.
package net.minecraft;

public final class class_1761 {
    private class_1761() {
    }

    // ItemGroup.Entries
    public interface class_7704 {
        // add(ItemConvertible)
        void method_45421(class_1935 item);
    }
}
