// Stand-in for Minecraft's PacketCodecs (class_9135): the basic codecs (bool, VarInt, int, VarLong, string) and the
// list / collection builders (VarInt size then each element), writing real bytes on any ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;

public interface class_9135 {

    // BOOL
    class_9139<ByteBuf, Boolean> field_48547 = new class_9139<>() {
        @Override
        public Boolean decode(ByteBuf buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(ByteBuf buf, Boolean value) {
            buf.writeBoolean(value);
        }
    };

    // VAR_INT
    class_9139<ByteBuf, Integer> field_48550 = new class_9139<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return class_2540.leVarInt(buf);
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            class_2540.escreveVarInt(buf, value);
        }
    };

    // INTEGER
    class_9139<ByteBuf, Integer> field_49675 = new class_9139<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return buf.readInt();
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            buf.writeInt(value);
        }
    };

    // VAR_LONG
    class_9139<ByteBuf, Long> field_48551 = new class_9139<>() {
        @Override
        public Long decode(ByteBuf buf) {
            return class_2540.leVarLong(buf);
        }

        @Override
        public void encode(ByteBuf buf, Long value) {
            class_2540.escreveVarLong(buf, value);
        }
    };

    // STRING (max 32767 chars)
    class_9139<ByteBuf, String> field_48554 = new class_9139<>() {
        @Override
        public String decode(ByteBuf buf) {
            return class_2540.leString(buf, class_2540.MAX_STRING);
        }

        @Override
        public void encode(ByteBuf buf, String value) {
            class_2540.escreveString(buf, value, class_2540.MAX_STRING);
        }
    };

    // toList
    static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return codec -> colecao(ArrayList::new, codec);
    }

    // toCollection
    static <B extends ByteBuf, V, C extends Collection<V>> class_9139.class_9140<B, V, C> method_56374(IntFunction<C> factory) {
        return codec -> colecao(factory, codec);
    }

    private static <B extends ByteBuf, V, C extends Collection<V>> class_9139<B, C> colecao(IntFunction<C> factory,
                                                                                             class_9139<? super B, V> codec) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                int n = class_2540.leVarInt(buf);
                C c = factory.apply(Math.min(n, 65536));
                for (int i = 0; i < n; i++) {
                    c.add(codec.decode(buf));
                }
                return c;
            }

            @Override
            public void encode(B buf, C value) {
                class_2540.escreveVarInt(buf, value.size());
                for (V v : value) {
                    codec.encode(buf, v);
                }
            }
        };
    }
}
