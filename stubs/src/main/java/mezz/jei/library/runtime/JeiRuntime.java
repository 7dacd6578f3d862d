/* Stand-in for JEI's runtime: hands plug-ins the ingredient manager once JEI has started. */
package mezz.jei.library.runtime;

import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

public final class JeiRuntime implements IJeiRuntime {
    private final IIngredientManager ingredientManager;

    public JeiRuntime(IIngredientManager ingredientManager) {
        this.ingredientManager = ingredientManager;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return ingredientManager;
    }
}
