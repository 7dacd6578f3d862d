/* Stand-in for JEI's IJeiRuntime: what JEI offers plug-ins once it runs, here its ingredient manager. */
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
