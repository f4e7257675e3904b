// Stand-in for Minecraft's CustomPayload (class_8710): a payload knows its id; Id (class_9154) is a record over an Identifier.
package net.minecraft;

public interface class_8710 {

    // getId
    class_8710.class_9154<? extends class_8710> method_56479();

    // CustomPayload.Id
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
        @Override
        public String toString() {
            return comp_2242.toString();
        }
    }
}
