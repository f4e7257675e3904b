// Stand-in for Minecraft's TextCodecs (class_8824): the text packet codec writes the text's string and reads it back as a literal.
package net.minecraft;

public final class class_8824 {
    private class_8824() {
    }

    // REGISTRY_PACKET_CODEC
    public static final class_9139<class_9129, class_2561> field_48540 = new class_9139<>() {
        @Override
        public class_2561 decode(class_9129 buf) {
            return class_2561.method_43470(class_2540.leString(buf, 262144));
        }

        @Override
        public void encode(class_9129 buf, class_2561 value) {
            class_2540.escreveString(buf, value.getString(), 262144);
        }
    };
}
