/*
 * Replacement for the Nokia UI API's DirectGraphics, which no registry serves: only the members
 * the game calls, built on MIDP 2.0 and MicroEmulator. Pixels are 4444 ARGB shorts. They are
 * drawn through an RGB image, so the Graphics' clip, translation and blending apply (its drawRGB
 * has none of them in MicroEmulator).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.device.DisplayGraphics;

public class DirectGraphics {

    public static final int TYPE_USHORT_4444_ARGB = 4444;
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int ROTATE_90 = 90;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Draws the image at x, y (top left for anchor 0) mirrored left to right (FLIP_HORIZONTAL),
     * turned a quarter counter-clockwise (ROTATE_90) or as it is (0).
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform = Sprite.TRANS_NONE;
        // Combined manipulations, which Nokia's class applies together, are drawn untransformed
        // here.
        if (manipulation == FLIP_HORIZONTAL) {
            transform = Sprite.TRANS_MIRROR;
        } else if (manipulation == ROTATE_90) {
            transform = Sprite.TRANS_ROT270;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Draws 4444 ARGB pixels. With transparency false the alpha is ignored and every pixel is
     * opaque; with true a pixel of alpha 0 leaves what is under it.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format) {
        // format is ignored and always read as 4444 ARGB; Nokia's class rejects unknown formats.
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                int alpha = transparency ? (p >> 12) & 15 : 15;
                argb[row * width + col] = alpha * 0x11000000 | ((p >> 8) & 15) * 0x110000
                        | ((p >> 4) & 15) * 0x1100 | (p & 15) * 0x11;
            }
        }
        drawImage(Image.createRGBImage(argb, width, height, transparency), x, y, 0, manipulation);
    }

    /**
     * Reads back, as 4444 ARGB, the pixels that the Graphics has drawn.
     */
    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
            int height, int format) {
        int[] argb = new int[width * height];
        ((DisplayGraphics) g).getImage().getRGB(argb, 0, width, x + g.getTranslateX(),
                y + g.getTranslateY(), width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = argb[row * width + col];
                pixels[offset + row * scanlength + col] = (short) ((p >>> 28) << 12
                        | ((p >> 20) & 15) << 8 | ((p >> 12) & 15) << 4 | ((p >> 4) & 15));
            }
        }
    }
}
