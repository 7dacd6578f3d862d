/*
 * Stand-in for Mojang's NativeImage: a picture held as one int per pixel in the game's ABGR order
 * (red in the low byte). read decodes PNG data through javax.imageio; upload has no GPU to go to.
 */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(Format format, InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) {
            throw new IOException("Could not load image: not a readable PNG");
        }
        NativeImage out = new NativeImage(format == null ? Format.RGBA : format, img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                // ARGB from AWT to the game's ABGR: swap the red and blue bytes.
                out.pixels[y * out.width + x] = (argb & 0xFF00FF00) | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
            }
        }
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        }
        return y * width + x;
    }

    /** The pixel as ABGR. */
    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    /** Sets the pixel from an ABGR value. */
    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    /** The luminance or alpha byte: for RGBA images the alpha byte. */
    public byte getLuminanceOrAlpha(int x, int y) {
        if (format != Format.RGBA) {
            throw new UnsupportedOperationException("stand-in: not yet");
        }
        return (byte) (pixels[index(x, y)] >>> 24);
    }

    public void fillRect(int x, int y, int w, int h, int abgr) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                setPixelRGBA(i, j, abgr);
            }
        }
    }

    public void upload(int level, int xOffset, int yOffset, int unpackSkipPixels, int unpackSkipRows,
            int width, int height, boolean blur, boolean clamp) {
        // No GPU in this host: the pixels stay where they are.
    }

    @Override
    public void close() {
        pixels = null;
    }

    /** Pixel layouts. */
    public enum Format {
        RGBA,
        RGB,
        LUMINANCE_ALPHA,
        LUMINANCE
    }
}
