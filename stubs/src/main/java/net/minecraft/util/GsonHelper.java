/* Stand-in for Minecraft's GsonHelper: typed reads from JSON objects that fail with JsonSyntaxException. */
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static String convertToString(JsonElement element, String member) {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        throw new JsonSyntaxException("Expected " + member + " to be a string, was " + kind(element));
    }

    public static String getAsString(JsonObject json, String member) {
        if (json.has(member)) {
            return convertToString(json.get(member), member);
        }
        throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
    }

    /**
     * Names only the element's kind; Minecraft's own message also quotes a shortened copy of the
     * value.
     */
    private static String kind(JsonElement element) {
        if (element == null || element.isJsonNull()) return "null";
        if (element.isJsonArray()) return "an array";
        if (element.isJsonObject()) return "an object";
        return "a primitive";
    }
}
