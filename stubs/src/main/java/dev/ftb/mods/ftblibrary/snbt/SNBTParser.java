/*
 * Stand-in for FTB Library's SNBT parser. Reads FTB's relaxed SNBT: compounds in braces, lists in
 * brackets (typed arrays as [B; ...], [I; ...], [L; ...]), entries separated by commas or line
 * breaks, keys bare or quoted, strings in double or single quotes, numbers with the usual suffixes
 * (b, s, L, f, d; plain integers are ints, plain decimals doubles), true/false as bytes, and any
 * other bare word as a string.
 */
package dev.ftb.mods.ftblibrary.snbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

final class SNBTParser {
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    private final String text;
    private int pos;

    private SNBTParser(String text) {
        this.text = text;
    }

    static SNBTCompoundTag read(String text) {
        SNBTParser parser = new SNBTParser(text);
        parser.skipSpace();
        if (parser.peek() != '{') throw parser.error("expected { at the start");
        SNBTCompoundTag tag = parser.compound();
        parser.skipSpace();
        if (parser.pos < text.length()) throw parser.error("unexpected text after the closing }");
        return tag;
    }

    private SNBTCompoundTag compound() {
        expect('{');
        SNBTCompoundTag tag = new SNBTCompoundTag();
        while (true) {
            skipSeparators();
            if (peek() == '}') {
                pos++;
                return tag;
            }
            String key = key();
            skipSpace();
            expect(':');
            skipSpace();
            tag.put(key, value());
        }
    }

    private Tag list() {
        expect('[');
        skipSpace();
        int mark = pos;
        if (pos + 1 < text.length() && "BIL".indexOf(text.charAt(pos)) >= 0) {
            char kind = text.charAt(pos);
            pos++;
            skipSpace();
            if (peek() == ';') {
                pos++;
                return array(kind);
            }
        }
        pos = mark;
        ListTag list = new ListTag();
        Class<?> elementType = null;
        while (true) {
            skipSeparators();
            if (peek() == ']') {
                pos++;
                return list;
            }
            Tag value = value();
            if (elementType != null && elementType != value.getClass()) {
                throw error("a list mixes element types");
            }
            elementType = value.getClass();
            list.add(value);
        }
    }

    private Tag array(char kind) {
        List<Long> values = new ArrayList<>();
        while (true) {
            skipSeparators();
            if (peek() == ']') {
                pos++;
                break;
            }
            values.add(whole(word()));
        }
        int n = values.size();
        switch (kind) {
            case 'B' -> {
                byte[] out = new byte[n];
                for (int i = 0; i < n; i++) out[i] = values.get(i).byteValue();
                return new ByteArrayTag(out);
            }
            case 'I' -> {
                int[] out = new int[n];
                for (int i = 0; i < n; i++) out[i] = values.get(i).intValue();
                return new IntArrayTag(out);
            }
            default -> {
                long[] out = new long[n];
                for (int i = 0; i < n; i++) out[i] = values.get(i);
                return new LongArrayTag(out);
            }
        }
    }

    /** An array element: a whole number, optionally with its b, s or L suffix. */
    private long whole(String word) {
        char last = Character.toLowerCase(word.charAt(word.length() - 1));
        String body = last == 'b' || last == 's' || last == 'l' ? word.substring(0, word.length() - 1) : word;
        if (!INTEGER.matcher(body).matches()) throw error("an array holds something that isn't a whole number: " + word);
        try {
            return Long.parseLong(body);
        } catch (NumberFormatException e) {
            throw error("an array element is out of range: " + word);
        }
    }

    private Tag value() {
        skipSpace();
        char c = peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.valueOf(quoted());
        return bare(word());
    }

    private static Tag bare(String word) {
        if (word.equals("true")) return ByteTag.valueOf((byte) 1);
        if (word.equals("false")) return ByteTag.valueOf((byte) 0);
        if (word.length() > 1) {
            String body = word.substring(0, word.length() - 1);
            char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
            try {
                if (INTEGER.matcher(body).matches()) {
                    switch (suffix) {
                        case 'b' -> {
                            return ByteTag.valueOf(Byte.parseByte(body));
                        }
                        case 's' -> {
                            return ShortTag.valueOf(Short.parseShort(body));
                        }
                        case 'l' -> {
                            return LongTag.valueOf(Long.parseLong(body));
                        }
                        default -> {
                        }
                    }
                }
                if (DECIMAL.matcher(body).matches()) {
                    if (suffix == 'f') return FloatTag.valueOf(Float.parseFloat(body));
                    if (suffix == 'd') return DoubleTag.valueOf(Double.parseDouble(body));
                }
            } catch (NumberFormatException e) {
                return StringTag.valueOf(word);
            }
        }
        try {
            if (INTEGER.matcher(word).matches()) {
                long value = Long.parseLong(word);
                return value == (int) value ? IntTag.valueOf((int) value) : LongTag.valueOf(value);
            }
            if (DECIMAL.matcher(word).matches()) return DoubleTag.valueOf(Double.parseDouble(word));
        } catch (NumberFormatException e) {
            return StringTag.valueOf(word);
        }
        return StringTag.valueOf(word);
    }

    private String key() {
        char c = peek();
        if (c == '"' || c == '\'') return quoted();
        String word = word();
        if (word.isEmpty()) throw error("expected a key");
        return word;
    }

    private String word() {
        int start = pos;
        while (pos < text.length() && isWordChar(text.charAt(pos))) pos++;
        if (start == pos) throw error("expected a value");
        return text.substring(start, pos);
    }

    private static boolean isWordChar(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String quoted() {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (true) {
            if (pos >= text.length()) throw error("a string isn't closed");
            char c = text.charAt(pos++);
            if (c == quote) return out.toString();
            if (c != '\\') {
                out.append(c);
                continue;
            }
            if (pos >= text.length()) throw error("a string ends in a backslash");
            char e = text.charAt(pos++);
            switch (e) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'r' -> out.append('\r');
                case 'b' -> out.append('\b');
                case 'f' -> out.append('\f');
                case 'u' -> {
                    if (pos + 4 > text.length()) throw error("a \\u escape is cut short");
                    try {
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException ex) {
                        throw error("a \\u escape isn't hex");
                    }
                    pos += 4;
                }
                default -> out.append(e);
            }
        }
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private void skipSeparators() {
        while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == ',')) pos++;
    }

    private char peek() {
        if (pos >= text.length()) throw error("unexpected end of text");
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) throw error("expected " + c + " but found " + peek());
        pos++;
    }

    private SNBTSyntaxException error(String message) {
        int line = 1;
        for (int i = 0; i < Math.min(pos, text.length()); i++) {
            if (text.charAt(i) == '\n') line++;
        }
        return new SNBTSyntaxException(message + " (line " + line + ")");
    }
}
