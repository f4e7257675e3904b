// Stand-in for Minecraft's PacketByteBuf (class_2540): a real netty heap buffer with the game's write/read helpers
// (VarInt/VarLong, UTF-8 strings with a VarInt byte length, enum ordinal as VarInt, UUID as two longs).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Extends a netty heap buffer directly, where Minecraft's PacketByteBuf wraps another ByteBuf and
 * forwards to it.
 */
public class class_2540 extends UnpooledHeapByteBuf {
    static final int MAX_STRING = 32767;

    public class_2540(ByteBufAllocator alloc, int initialCapacity, int maxCapacity) {
        super(alloc, initialCapacity, maxCapacity);
    }

    // ---- helpers on any ByteBuf (the game's VarInts / VarLongs / StringEncoding) ----

    static void escreveVarInt(ByteBuf buf, int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    static int leVarInt(ByteBuf buf) {
        int value = 0;
        int pos = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 127) << pos++ * 7;
            if (pos > 5) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    static void escreveVarLong(ByteBuf buf, long value) {
        while ((value & -128L) != 0L) {
            buf.writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    static long leVarLong(ByteBuf buf) {
        long value = 0L;
        int pos = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (long) (b & 127) << pos++ * 7;
            if (pos > 10) {
                throw new IllegalStateException("VarLong too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    static void escreveString(ByteBuf buf, String s, int maxLength) {
        if (s.length() > maxLength) {
            // Thrown as IllegalArgumentException, where Minecraft throws netty's EncoderException
            // for both write-length checks.
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        escreveVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    static String leString(ByteBuf buf, int maxLength) {
        int n = leVarInt(buf);
        if (n > maxLength * 3) {
            // Thrown as IllegalStateException, where Minecraft's string decoding throws netty's
            // DecoderException for this and the checks below.
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        }
        if (n < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (n > buf.readableBytes()) {
            throw new IllegalStateException("Not enough bytes in buffer, expected " + n + ", but got " + buf.readableBytes());
        }
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    // ---- PacketByteBuf members ----

    // writeVarInt
    public class_2540 method_10804(int value) {
        escreveVarInt(this, value);
        return this;
    }

    // readVarInt
    public int method_10816() {
        return leVarInt(this);
    }

    // writeVarLong
    public class_2540 method_10791(long value) {
        escreveVarLong(this, value);
        return this;
    }

    // readVarLong
    public long method_10792() {
        return leVarLong(this);
    }

    // writeString
    public class_2540 method_10814(String s) {
        return method_10788(s, MAX_STRING);
    }

    // writeString(String, maxLength)
    public class_2540 method_10788(String s, int maxLength) {
        escreveString(this, s, maxLength);
        return this;
    }

    // readString
    public String method_19772() {
        return method_10800(MAX_STRING);
    }

    // readString(maxLength)
    public String method_10800(int maxLength) {
        return leString(this, maxLength);
    }

    // writeEnumConstant
    public class_2540 method_10817(Enum<?> instance) {
        return method_10804(instance.ordinal());
    }

    // readEnumConstant
    public <T extends Enum<T>> T method_10818(Class<T> enumClass) {
        return enumClass.getEnumConstants()[method_10816()];
    }

    // writeUuid
    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    // readUuid
    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    // writeBoolean
    public class_2540 method_52964(boolean value) {
        writeBoolean(value);
        return this;
    }

    // writeByte
    public class_2540 method_52997(int value) {
        writeByte(value);
        return this;
    }

    // writeInt
    public class_2540 method_53002(int value) {
        writeInt(value);
        return this;
    }

    // writeLong
    public class_2540 method_52974(long value) {
        writeLong(value);
        return this;
    }

    // writeFloat
    public class_2540 method_52941(float value) {
        writeFloat(value);
        return this;
    }

    // writeDouble
    public class_2540 method_52940(double value) {
        writeDouble(value);
        return this;
    }
}
