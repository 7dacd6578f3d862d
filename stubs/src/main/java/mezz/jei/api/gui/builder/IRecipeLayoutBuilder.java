/* Stand-in for JEI's IRecipeLayoutBuilder: where a category places the slots of one recipe. */
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);
}
