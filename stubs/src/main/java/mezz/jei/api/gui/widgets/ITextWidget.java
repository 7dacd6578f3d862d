/* Stand-in for JEI's ITextWidget: a placed block of text in a recipe's extras, with its color and shadow. */
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

public interface ITextWidget extends IPlaceable<ITextWidget> {
    ITextWidget setColor(int color);

    ITextWidget setShadow(boolean shadow);
}
