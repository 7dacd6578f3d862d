/* Stand-in for NeoForge's ModelData: extra per-block data handed to dynamic models; EMPTY carries none. */
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
