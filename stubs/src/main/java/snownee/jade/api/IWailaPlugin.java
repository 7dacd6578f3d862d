/* Stand-in for Jade's IWailaPlugin: registers server data providers (common) and tooltip components (client). */
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
