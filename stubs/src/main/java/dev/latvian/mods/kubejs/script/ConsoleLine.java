/* Stand-in for KubeJS's ConsoleLine: one logged console line, with its JSON form. */
package dev.latvian.mods.kubejs.script;

import com.google.gson.JsonObject;

import dev.latvian.mods.kubejs.util.ConsoleJS;

public final class ConsoleLine {
    public final ConsoleJS console;
    public final long timestamp;
    public final String type;
    public final String message;

    public ConsoleLine(ConsoleJS console, long timestamp, String type, String message) {
        this.console = console;
        this.timestamp = timestamp;
        this.type = type;
        this.message = message;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("script_type", console.scriptType.name);
        json.addProperty("type", type);
        json.addProperty("timestamp", timestamp);
        json.addProperty("message", message);
        return json;
    }

    @Override
    public String toString() {
        return message;
    }
}
