/* Stand-in for JEI's IJeiHelpers: the helpers JEI lends its plug-ins while they register. */
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
