/*
 * Stand-in for Mojang's ByteBufferBuilder: the memory a buffer builder writes into. This host keeps
 * vertices on the Java heap, so it only remembers its capacity and whether it was closed.
 */
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;
    private boolean closed;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "ByteBufferBuilder[" + capacity + (closed ? ", closed" : "") + "]";
    }
}
