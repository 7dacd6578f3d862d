/* Stand-in for Brigadier's ImmutableStringReader: read-only view of a command string and cursor. */
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getTotalLength();

    int getCursor();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
