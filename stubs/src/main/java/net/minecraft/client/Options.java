/* Stand-in for Minecraft's Options: the client settings the mod reads, with the game's defaults. */
package net.minecraft.client;

public class Options {
    private final OptionInstance<Boolean> forceUnicodeFont = OptionInstance.createBoolean("options.forceUnicodeFont", false);
    private final OptionInstance<Boolean> japaneseGlyphVariants =
            OptionInstance.createBoolean("options.japaneseGlyphVariants", false);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    /** The view distance a server imposes; 0 while none does. */
    private int serverRenderDistance = 0;

    public OptionInstance<Boolean> forceUnicodeFont() {
        return forceUnicodeFont;
    }

    public OptionInstance<Boolean> japaneseGlyphVariants() {
        return japaneseGlyphVariants;
    }

    /** The render distance in chunks, capped by the server's when it sets one. */
    public int getEffectiveRenderDistance() {
        return serverRenderDistance > 0 ? Math.min(renderDistance.get(), serverRenderDistance) : renderDistance.get();
    }
}
