/* Stand-in for KubeJS's ScriptType: the three script sides, each with its own console. */
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.util.ConsoleJS;

public enum ScriptType {
    STARTUP("startup"),
    SERVER("server"),
    CLIENT("client");

    public final String name;
    public final ConsoleJS console;

    ScriptType(String name) {
        this.name = name;
        this.console = new ConsoleJS(this);
    }
}
