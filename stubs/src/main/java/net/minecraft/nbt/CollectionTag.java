/* Stand-in for Minecraft's CollectionTag: the list-like NBT tags (lists and number arrays). */
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    protected CollectionTag() {
    }

    /** Sets the element at the index if its type fits; false otherwise. */
    public abstract boolean setTag(int index, Tag tag);

    /** Inserts the element at the index if its type fits; false otherwise. */
    public abstract boolean addTag(int index, Tag tag);

    /** The type id of the elements. */
    public abstract byte getElementType();

    @Override
    public void add(int index, T tag) {
        if (!addTag(index, tag)) {
            throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.getId(), getElementType()));
        }
    }

    @Override
    public T set(int index, T tag) {
        T old = get(index);
        if (!setTag(index, tag)) {
            throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.getId(), getElementType()));
        }
        return old;
    }
}
