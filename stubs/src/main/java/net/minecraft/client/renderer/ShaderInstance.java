/* Stand-in for Minecraft's ShaderInstance: a loaded GPU shader program. This host has no GPU and loads none. */
package net.minecraft.client.renderer;

public class ShaderInstance {
    private ShaderInstance() {
    }
}
