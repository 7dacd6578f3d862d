/* Stand-in for Minecraft's FilteredText: a text as typed and as left by the chat filter (null when all of it was filtered). */
package net.minecraft.server.network;

import javax.annotation.Nullable;

public record FilteredText(String raw, @Nullable String filtered) {
    public static final FilteredText EMPTY = passThrough("");

    /** Text the filter left as it was. */
    public static FilteredText passThrough(String text) {
        return new FilteredText(text, text);
    }

    public String filteredOrEmpty() {
        return filtered == null ? "" : filtered;
    }

    public boolean isFiltered() {
        return !raw.equals(filtered);
    }
}
