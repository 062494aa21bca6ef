/*
 * Replacement for the Nokia UI API's DirectUtils, which no registry serves: only the members
 * the game calls, built on MIDP 2.0 and, for images with an alpha channel, on MicroEmulator.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }

    /**
     * A mutable image that starts filled with the ARGB colour, so 0 leaves it see-through
     * wherever nothing is drawn later.
     */
    public static Image createImage(int width, int height, int argb) {
        return new ArgbImage(width, height, argb);
    }
}
