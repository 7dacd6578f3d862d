/* Stand-in for JEI's IFocusGroup: the ingredients the player is looking up, handed to a category while it lays out a recipe. */
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
