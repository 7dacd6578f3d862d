/* Stand-in for Minecraft's HolderSet: an ordered set of holders, either listed directly or named by a tag. */
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    Holder<T> get(int index);

    boolean contains(Holder<T> holder);

    /** The tag this set is named by, if any. */
    Optional<TagKey<T>> unwrapKey();

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    /** Shared list behaviour of both kinds. */
    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        @Override
        public int size() {
            return contents().size();
        }

        @Override
        public Holder<T> get(int index) {
            return contents().get(index);
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents().iterator();
        }
    }

    /** Stand-in for HolderSet.Direct: a fixed list of holders. */
    final class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;
        private Set<Holder<T>> contentsSet;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public boolean contains(Holder<T> holder) {
            if (contentsSet == null) contentsSet = new HashSet<>(contents);
            return contentsSet.contains(holder);
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public String toString() {
            return "DirectSet[" + contents + "]";
        }
    }

    /** Stand-in for HolderSet.Named: the members of a tag, filled when tags are bound (empty until then). */
    class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents = List.of();

        protected Named(TagKey<T> key) {
            this.key = key;
        }

        void bind(List<Holder<T>> contents) {
            this.contents = List.copyOf(new ArrayList<>(contents));
        }

        public TagKey<T> key() {
            return key;
        }

        /**
         * An unbound tag reads as an empty list in this stub, unlike Minecraft, where reading the
         * members of a named set before its tag is bound throws IllegalStateException.
         */
        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")[" + contents + "]";
        }
    }
}
