/*
 * Stand-in for Minecraft's GuiGraphics: the drawing surface of screens, with its pose stack. This
 * host has no GPU, so fills, sprites and centred text draw nothing yet; drawString, which must
 * answer with the width of the drawn text, needs font metrics this host does not have yet.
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
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        throw new UnsupportedOperationException("stand-in: not yet");
    }
}
