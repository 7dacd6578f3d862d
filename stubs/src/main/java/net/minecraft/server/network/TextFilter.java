/* Stand-in for Minecraft's TextFilter: checks a player's texts; this stand-in passes every text through unchanged. */
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface TextFilter {
    TextFilter DUMMY = new TextFilter() {
        @Override
        public void join() {
        }

        @Override
        public void leave() {
        }

        @Override
        public CompletableFuture<FilteredText> processStreamMessage(String text) {
            return CompletableFuture.completedFuture(FilteredText.passThrough(text));
        }

        @Override
        public CompletableFuture<List<FilteredText>> processMessageBundle(List<String> texts) {
            return CompletableFuture.completedFuture(texts.stream().map(FilteredText::passThrough).toList());
        }
    };

    void join();

    void leave();

    CompletableFuture<FilteredText> processStreamMessage(String text);

    CompletableFuture<List<FilteredText>> processMessageBundle(List<String> texts);
}
