/*
 * Stand-in for Mojang's Window: the client's frame size and GUI scale. This host has no real
 * window; the frame starts at the game's default 854x480 and the GUI scale is chosen the way the
 * "auto" setting does. It also stands in for GLFW's record of which keys are held down: none, with no
 * keyboard here.
 */
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        setGuiScale(calculateScale(0, false));
    }

    /** The largest scale (up to guiScale, 0 for no limit) at which the GUI still fits 320x240. */
    public int calculateScale(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) {
            scale++;
        }
        return scale;
    }

    public void setGuiScale(double scale) {
        guiScale = scale;
        int w = (int) (width / scale);
        guiScaledWidth = width / scale > w ? w + 1 : w;
        int h = (int) (height / scale);
        guiScaledHeight = height / scale > h ? h + 1 : h;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    /** Whether the key is held down (GLFW's glfwGetKey on a real window). */
    public boolean isKeyHeld(int key) {
        return false;
    }
}
