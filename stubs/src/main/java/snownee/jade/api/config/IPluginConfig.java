/* Stand-in for Jade's IPluginConfig: the player's Jade settings, handed to tooltip components. */
package snownee.jade.api.config;

public interface IPluginConfig {
}
