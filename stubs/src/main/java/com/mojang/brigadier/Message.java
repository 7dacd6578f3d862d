/* Stand-in for Brigadier's Message: a text shown to the user, such as an error. */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
