/*
 * Part of the Nokia UI API replacement in stubs/: MicroEmulator's mutable images are opaque, so
 * DirectUtils.createImage hands out this one, whose pixels keep their alpha. MicroEmulator draws
 * a mutable image from the AWT image that getImage returns.
 */
package com.nokia.mid.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

class ArgbImage extends J2SEMutableImage {

    private final BufferedImage pixels;

    ArgbImage(int width, int height, int argb) {
        super(width, height);
        pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = pixels.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(0, 0, width, height);
        g.dispose();
    }

    public Graphics getGraphics() {
        Graphics2D g = pixels.createGraphics();
        g.setClip(0, 0, getWidth(), getHeight());
        return new J2SEDisplayGraphics(g, this);
    }

    public java.awt.Image getImage() {
        return pixels;
    }
}
