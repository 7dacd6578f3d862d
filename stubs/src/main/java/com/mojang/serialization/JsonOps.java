/* Stand-in for DataFixerUpper's JsonOps: DynamicOps over gson's JsonElement tree. JsonNull is the
 * empty value; objects are maps, arrays are lists. */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Unlike DataFixerUpper's JsonOps, this has no compressed mode and no COMPRESSED instance.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (input instanceof JsonObject) {
            return convertMap(outOps, input);
        }
        if (input instanceof JsonArray) {
            return convertList(outOps, input);
        }
        if (input instanceof JsonPrimitive p) {
            if (p.isString()) {
                return outOps.createString(p.getAsString());
            }
            if (p.isBoolean()) {
                return outOps.createBoolean(p.getAsBoolean());
            }
            BigDecimal number = p.getAsBigDecimal();
            try {
                // DataFixerUpper narrows further, to byte or short, and to float where that is
                // exact, but here 5 becomes an int, 3000000000 a long and 0.5 a double.
                long l = number.longValueExact();
                return l == (int) l ? outOps.createInt((int) l) : outOps.createLong(l);
            } catch (ArithmeticException notWhole) {
                return outOps.createDouble(number.doubleValue());
            }
        }
        return outOps.empty();
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber());
            }
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean() ? 1 : 0);
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public JsonElement createNumeric(Number i) {
        return new JsonPrimitive(i);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean());
            }
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber().byteValue() != 0);
            }
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) {
            return DataResult.success(p.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        return mergeToList(list, List.of(value));
    }

    @Override
    public DataResult<JsonElement> mergeToList(JsonElement list, List<JsonElement> values) {
        if (!(list instanceof JsonArray) && list != empty()) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        }
        JsonArray result = new JsonArray();
        if (list instanceof JsonArray array) {
            result.addAll(array);
        }
        values.forEach(result::add);
        return DataResult.success(result);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        return mergeToMap(map, MapLike.forMap(Map.of(key, value), this));
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, MapLike<JsonElement> values) {
        if (!(map instanceof JsonObject) && map != empty()) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        JsonObject result = new JsonObject();
        if (map instanceof JsonObject object) {
            object.entrySet().forEach(e -> result.add(e.getKey(), e.getValue()));
        }
        for (Pair<JsonElement, JsonElement> entry : (Iterable<Pair<JsonElement, JsonElement>>) values.entries()::iterator) {
            // The first key that is not a string stops the merge, with the entries merged so far
            // as the partial result, whereas DataFixerUpper's JsonOps skips such keys, adds the
            // rest and lists them all in the error.
            if (!(entry.getFirst() instanceof JsonPrimitive k) || !k.isString()) {
                return DataResult.error(() -> "key is not a string: " + entry.getFirst(), result);
            }
            result.add(k.getAsString(), entry.getSecond());
        }
        return DataResult.success(result);
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject object)) {
            return DataResult.error(() -> "Not a JSON object: " + input);
        }
        return DataResult.success(object.entrySet().stream()
                .map(e -> Pair.<JsonElement, JsonElement>of(new JsonPrimitive(e.getKey()), e.getValue())));
    }

    @Override
    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) {
            return DataResult.error(() -> "Not a JSON object: " + input);
        }
        // A field holding JSON null is returned as JsonNull, so it counts as present, whereas
        // DataFixerUpper's JsonOps returns null for it and also maps such values to null in
        // getMapValues.
        return DataResult.success(new MapLike<>() {
            @Override
            public JsonElement get(JsonElement key) {
                return key instanceof JsonPrimitive p && p.isString() ? object.get(p.getAsString()) : null;
            }

            @Override
            public JsonElement get(String key) {
                return object.get(key);
            }

            @Override
            public Stream<Pair<JsonElement, JsonElement>> entries() {
                return object.entrySet().stream()
                        .map(e -> Pair.of(new JsonPrimitive(e.getKey()), e.getValue()));
            }

            @Override
            public String toString() {
                return "MapLike[" + object + "]";
            }
        });
    }

    @Override
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
        JsonObject result = new JsonObject();
        map.forEach(p -> result.add(p.getFirst().getAsString(), p.getSecond() == null ? JsonNull.INSTANCE : p.getSecond()));
        return result;
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) {
            return DataResult.success(StreamSupport.stream(array.spliterator(), false));
        }
        return DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray result = new JsonArray();
        input.forEach(result::add);
        return result;
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
