/*
 * Stand-in for Minecraft's Font: the client's text renderer. Glyph metrics come from the game's
 * font assets, which this host does not load yet, so it carries no measuring methods.
 */
package net.minecraft.client.gui;

public class Font {
}
