/* Stand-in for Mojang's DefaultVertexFormat: the vertex layouts the render types of this host use. */
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Formats name only their attributes, with no element types, sizes or the padding the game's
     * block and entity layouts carry.
     */
    public static final VertexFormat BLOCK =
            new VertexFormat("block", "Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat NEW_ENTITY =
            new VertexFormat("new_entity", "Position", "Color", "UV0", "UV1", "UV2", "Normal");
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex", "Position", "UV0");
    public static final VertexFormat POSITION_COLOR_LIGHTMAP =
            new VertexFormat("position_color_lightmap", "Position", "Color", "UV2");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP =
            new VertexFormat("position_color_tex_lightmap", "Position", "Color", "UV0", "UV2");

    private DefaultVertexFormat() {
    }
}
