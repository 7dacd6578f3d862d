/* Stand-in for JEI's IPlaceable: a widget that can be put at a position inside the recipe area. */
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int xPos, int yPos);
}
