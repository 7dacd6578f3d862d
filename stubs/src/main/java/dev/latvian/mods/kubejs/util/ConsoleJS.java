/* Stand-in for KubeJS's ConsoleJS: a script side's console, keeping the errors and warnings logged to it. */
package dev.latvian.mods.kubejs.util;

import dev.latvian.mods.kubejs.script.ConsoleLine;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConsoleJS {
    public final ScriptType scriptType;
    public final List<ConsoleLine> errors = new CopyOnWriteArrayList<>();
    public final List<ConsoleLine> warnings = new CopyOnWriteArrayList<>();

    public ConsoleJS(ScriptType scriptType) {
        this.scriptType = scriptType;
    }

    public ConsoleLine error(Object message) {
        ConsoleLine line = new ConsoleLine(this, System.currentTimeMillis(), "error", String.valueOf(message));
        errors.add(line);
        return line;
    }
}
