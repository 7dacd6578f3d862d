/* Stand-in for Minecraft's ItemOverrides: the item-property overrides of a baked item model; EMPTY has none. */
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();

    protected ItemOverrides() {
    }
}
