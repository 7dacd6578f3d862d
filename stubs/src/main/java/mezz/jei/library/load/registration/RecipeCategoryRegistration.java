/* Stand-in for JEI's category registration: keeps the categories plug-ins add, in order, and lends them the helpers. */
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;

public final class RecipeCategoryRegistration implements IRecipeCategoryRegistration {
    private final IJeiHelpers jeiHelpers;
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();

    public RecipeCategoryRegistration(IJeiHelpers jeiHelpers) {
        this.jeiHelpers = jeiHelpers;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            for (IRecipeCategory<?> known : categories) {
                if (known.getRecipeType().getUid().equals(category.getRecipeType().getUid())) {
                    throw new IllegalArgumentException("a recipe category is already registered for "
                            + category.getRecipeType().getUid());
                }
            }
            categories.add(category);
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return jeiHelpers;
    }

    public List<IRecipeCategory<?>> getRecipeCategories() {
        return Collections.unmodifiableList(categories);
    }
}
