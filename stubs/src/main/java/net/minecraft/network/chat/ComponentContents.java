/* Stand-in for Minecraft's ComponentContents: the own text of a component (literal or translated), before its siblings. */
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text these contents stand for. */
    String resolveString();
}
