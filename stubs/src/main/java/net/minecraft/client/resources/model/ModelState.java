/* Stand-in for Minecraft's ModelState: the rotation a model is baked with. */
package net.minecraft.client.resources.model;

public interface ModelState {
}
