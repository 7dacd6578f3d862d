/* Stand-in for NeoForge's IGeometryBakingContext: what a custom geometry learns about the model it is baked for. */
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryBakingContext {
}
