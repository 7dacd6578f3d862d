/* Stand-in for JEI's IIngredientTypeWithSubtypes: an ingredient kind whose values share a base (an ItemStack's Item). */
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
    Class<? extends B> getIngredientBaseClass();

    B getBase(I ingredient);
}
