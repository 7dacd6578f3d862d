/* Stand-in for Mojang's VertexFormat: the named attribute list of a vertex layout, and the primitive modes. */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    VertexFormat(String name, String... elements) {
        this.name = name;
        this.elements = List.of(elements);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    /** How vertices group into primitives. */
    public enum Mode {
        LINES,
        TRIANGLES,
        QUADS
    }
}
