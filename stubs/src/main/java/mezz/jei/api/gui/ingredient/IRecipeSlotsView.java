/* Stand-in for JEI's IRecipeSlotsView: the laid-out slots of a recipe, handed to draw and tooltip calls. */
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
