/*
 * Stand-in for Minecraft's GuiGraphics: the drawing surface of screens, with its pose stack. This
 * host has no GPU: fills and sprites draw nothing, text is recorded (drawn()) and drawString answers
 * with the end of the text at a fixed 6-pixel advance, the stand-in font having no glyph metrics.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final java.util.List<String> drawn = new java.util.ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString());
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add(text.getString());
        return x + 6 * text.getString().length();
    }

    /** The texts drawn so far, in order. */
    public java.util.List<String> drawn() {
        return drawn;
    }
}
