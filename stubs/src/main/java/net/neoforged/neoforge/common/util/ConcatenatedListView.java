/* Stand-in for NeoForge's ConcatenatedListView: a read-only list that shows several lists one after another without copying them. */
package net.neoforged.neoforge.common.util;

import java.util.AbstractList;
import java.util.List;

public final class ConcatenatedListView<T> extends AbstractList<T> {
    private final List<List<T>> members;

    private ConcatenatedListView(List<List<T>> members) {
        this.members = members;
    }

    public static <T> List<T> of(List<List<T>> members) {
        return switch (members.size()) {
            case 0 -> List.of();
            case 1 -> members.get(0);
            default -> new ConcatenatedListView<>(members);
        };
    }

    @Override
    public T get(int index) {
        if (index < 0) throw new IndexOutOfBoundsException(index);
        int i = index;
        for (List<T> member : members) {
            if (i < member.size()) return member.get(i);
            i -= member.size();
        }
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public int size() {
        int size = 0;
        for (List<T> member : members) size += member.size();
        return size;
    }
}
