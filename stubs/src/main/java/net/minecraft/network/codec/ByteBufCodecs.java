/* Stand-in for Minecraft's ByteBufCodecs: the stock stream codecs (bool, ints, varints, strings, lists). */
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public interface ByteBufCodecs {
    int MAX_INITIAL_COLLECTION_SIZE = 65536;

    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(ByteBuf buf, Boolean value) {
            buf.writeBoolean(value);
        }
    };
    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return buf.readInt();
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            buf.writeInt(value);
        }
    };
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return VarInt.read(buf);
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            VarInt.write(buf, value);
        }
    };
    StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buf) {
            return VarLong.read(buf);
        }

        @Override
        public void encode(ByteBuf buf, Long value) {
            VarLong.write(buf, value);
        }
    };
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    /** UTF-8 text prefixed with its byte length; refuses more than maxLength characters either way. */
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return new StreamCodec<>() {
            @Override
            public String decode(ByteBuf buf) {
                int maxBytes = maxLength * 3;
                int bytes = VarInt.read(buf);
                if (bytes > maxBytes) {
                    // Failures in this codec throw IllegalStateException; Minecraft's string codec
                    // throws Netty's DecoderException when decoding and EncoderException when
                    // encoding.
                    throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxBytes + ")");
                }
                if (bytes < 0) {
                    throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
                }
                if (buf.readableBytes() < bytes) {
                    throw new IllegalStateException("Not enough bytes in buffer, expected " + bytes + ", but got " + buf.readableBytes());
                }
                String text = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
                buf.readerIndex(buf.readerIndex() + bytes);
                if (text.length() > maxLength) {
                    throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
                }
                return text;
            }

            @Override
            public void encode(ByteBuf buf, String value) {
                if (value.length() > maxLength) {
                    throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
                }
                byte[] data = value.getBytes(StandardCharsets.UTF_8);
                if (data.length > maxLength * 3) {
                    throw new IllegalStateException("String too big (was " + data.length + " bytes encoded, max " + maxLength * 3 + ")");
                }
                VarInt.write(buf, data.length);
                buf.writeBytes(data);
            }
        };
    }

    /** A list codec operation: a VarInt count, then the elements; decoding refuses more than maxSize. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buf) {
                int count = VarInt.read(buf);
                if (count > maxSize) {
                    // Here an oversized count throws IllegalStateException on both sides;
                    // Minecraft's list codec throws DecoderException on decode and
                    // EncoderException on encode.
                    throw new IllegalStateException(count + " elements exceeded max size of: " + maxSize);
                }
                List<V> out = new ArrayList<>(Math.min(count, MAX_INITIAL_COLLECTION_SIZE));
                for (int i = 0; i < count; i++) out.add(element.decode(buf));
                return out;
            }

            @Override
            public void encode(B buf, List<V> value) {
                if (value.size() > maxSize) {
                    throw new IllegalStateException(value.size() + " elements exceeded max size of: " + maxSize);
                }
                VarInt.write(buf, value.size());
                for (V v : value) element.encode(buf, v);
            }
        };
    }
}
