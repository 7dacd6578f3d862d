/* Stand-in for Minecraft's ComponentSerialization: the data codec of components (plain strings, {"text"}, {"translate", "with", "fallback"},
 * style fields and "extra" siblings). */
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            // The prefix argument is ignored and a fresh value is returned; Minecraft's codec,
            // like other DataFixerUpper codecs, merges its output into the given prefix.
            return DataResult.success(write(input, ops));
        }

        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            return read(ops, input).map(c -> Pair.of(c, input));
        }
    };

    private ComponentSerialization() {
    }

    private static <T> T write(Component component, DynamicOps<T> ops) {
        ComponentContents contents = component.getContents();
        Style style = component.getStyle();
        if (contents instanceof PlainTextContents plain && style.isEmpty() && component.getSiblings().isEmpty()) {
            return ops.createString(plain.text());
        }
        Map<T, T> map = new LinkedHashMap<>();
        if (contents instanceof TranslatableContents tr) {
            map.put(ops.createString("translate"), ops.createString(tr.getKey()));
            if (tr.getFallback() != null) map.put(ops.createString("fallback"), ops.createString(tr.getFallback()));
            if (tr.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : tr.getArgs()) args.add(writeArg(arg, ops));
                map.put(ops.createString("with"), ops.createList(args.stream()));
            }
        } else if (contents instanceof PlainTextContents plain) {
            map.put(ops.createString("text"), ops.createString(plain.text()));
        } else {
            throw new IllegalArgumentException("Unsupported component contents: " + contents);
        }
        if (style.getColor() != null) map.put(ops.createString("color"), ops.createString(style.getColor().serialize()));
        putFlag(map, ops, "bold", style.isBold());
        putFlag(map, ops, "italic", style.isItalic());
        putFlag(map, ops, "underlined", style.isUnderlined());
        putFlag(map, ops, "strikethrough", style.isStrikethrough());
        putFlag(map, ops, "obfuscated", style.isObfuscated());
        if (style.getInsertion() != null) map.put(ops.createString("insertion"), ops.createString(style.getInsertion()));
        if (style.getClickEvent() != null) {
            Map<T, T> click = new LinkedHashMap<>();
            click.put(ops.createString("action"), ops.createString(style.getClickEvent().getAction().getSerializedName()));
            click.put(ops.createString("value"), ops.createString(style.getClickEvent().getValue()));
            map.put(ops.createString("clickEvent"), ops.createMap(click.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()))));
        }
        if (!component.getSiblings().isEmpty()) {
            map.put(ops.createString("extra"), ops.createList(component.getSiblings().stream().map(c -> write(c, ops))));
        }
        return ops.createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    private static <T> void putFlag(Map<T, T> map, DynamicOps<T> ops, String name, boolean on) {
        // Only true flags are written, so an explicit false is dropped and reads back as unset;
        // Minecraft writes a false flag too.
        if (on) map.put(ops.createString(name), ops.createBoolean(true));
    }

    private static <T> T writeArg(Object arg, DynamicOps<T> ops) {
        if (arg instanceof Component c) return write(c, ops);
        if (arg instanceof Boolean b) return ops.createBoolean(b);
        if (arg instanceof Integer || arg instanceof Long || arg instanceof Short || arg instanceof Byte) return ops.createLong(((Number) arg).longValue());
        if (arg instanceof Number n) return ops.createDouble(n.doubleValue());
        return ops.createString(String.valueOf(arg));
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<String> text = ops.getStringValue(input);
        if (text.result().isPresent()) return DataResult.success(Component.literal(text.result().get()));
        DataResult<java.util.stream.Stream<Pair<T, T>>> entries = ops.getMapValues(input);
        if (entries.result().isEmpty()) {
            return ops.getStream(input).flatMap(stream -> {
                List<T> parts = stream.toList();
                if (parts.isEmpty()) return DataResult.error(() -> "Empty component list");
                DataResult<Component> first = read(ops, parts.get(0));
                for (T part : parts.subList(1, parts.size())) {
                    first = first.flatMap(head -> read(ops, part).map(tail -> (Component) head.copy().append(tail)));
                }
                return first;
            });
        }
        Map<String, T> map = new LinkedHashMap<>();
        for (Pair<T, T> entry : entries.result().get().toList()) {
            ops.getStringValue(entry.getFirst()).result().ifPresent(k -> map.put(k, entry.getSecond()));
        }
        MutableComponent out;
        if (map.containsKey("translate")) {
            String key = ops.getStringValue(map.get("translate")).result().orElse("");
            String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
            List<Object> args = new ArrayList<>();
            if (map.containsKey("with")) {
                DataResult<java.util.stream.Stream<T>> with = ops.getStream(map.get("with"));
                if (with.result().isEmpty()) return DataResult.error(() -> "\"with\" is not a list");
                for (T arg : with.result().get().toList()) {
                    DataResult<Component> parsed = readArg(ops, arg);
                    if (parsed.result().isEmpty()) return parsed;
                    args.add(parsed.result().get());
                }
            }
            out = MutableComponent.create(new TranslatableContents(key, fallback, args.isEmpty() ? TranslatableContents.NO_ARGS : args.toArray()));
        } else if (map.containsKey("text")) {
            out = Component.literal(ops.getStringValue(map.get("text")).result().orElse(""));
        } else {
            return DataResult.error(() -> "Unsupported component: " + input);
        }
        Style style = Style.EMPTY;
        if (map.containsKey("color")) {
            DataResult<TextColor> color = ops.getStringValue(map.get("color")).flatMap(TextColor::parseColor);
            if (color.result().isEmpty()) return DataResult.error(() -> "Bad color in " + input);
            style = style.withColor(color.result().get());
        }
        style = style.withBold(flag(ops, map, "bold")).withItalic(flag(ops, map, "italic")).withUnderlined(flag(ops, map, "underlined"))
                .withStrikethrough(flag(ops, map, "strikethrough")).withObfuscated(flag(ops, map, "obfuscated"));
        if (map.containsKey("insertion")) style = style.withInsertion(ops.getStringValue(map.get("insertion")).result().orElse(null));
        // Only colour, the five flags and insertion are read here, so a clickEvent written by
        // write comes back without it; Minecraft's codec also reads click events.
        out.setStyle(style);
        if (map.containsKey("extra")) {
            DataResult<java.util.stream.Stream<T>> extra = ops.getStream(map.get("extra"));
            if (extra.result().isEmpty()) return DataResult.error(() -> "\"extra\" is not a list");
            for (T sibling : extra.result().get().toList()) {
                DataResult<Component> parsed = read(ops, sibling);
                if (parsed.result().isEmpty()) return parsed;
                out.append(parsed.result().get());
            }
        }
        return DataResult.success(out);
    }

    private static <T> Boolean flag(DynamicOps<T> ops, Map<String, T> map, String name) {
        return map.containsKey(name) ? ops.getBooleanValue(map.get(name)).result().orElse(null) : null;
    }

    private static <T> DataResult<Component> readArg(DynamicOps<T> ops, T arg) {
        DataResult<Number> number = ops.getNumberValue(arg);
        // A numeric argument becomes a literal text component of its digits, and a string argument
        // becomes a literal component; Minecraft keeps number and string arguments as plain
        // values.
        if (number.result().isPresent()) return DataResult.success(Component.literal(String.valueOf(number.result().get())));
        return read(ops, arg);
    }
}
