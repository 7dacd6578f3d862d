/* Stand-in for JEI's IDrawableWidget: a placed drawable in a recipe's extras, such as the recipe arrow. */
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

public interface IDrawableWidget extends IPlaceable<IDrawableWidget> {
}
