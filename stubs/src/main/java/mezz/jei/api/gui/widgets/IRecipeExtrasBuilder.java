/* Stand-in for JEI's IRecipeExtrasBuilder: adds widgets such as an arrow or text to a laid-out recipe. */
package mezz.jei.api.gui.widgets;

import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    IDrawableWidget addRecipeArrowWidget();

    ITextWidget addText(Component text, int maxWidth, int maxHeight);
}
