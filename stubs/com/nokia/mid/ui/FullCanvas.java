/*
 * Replacement for the Nokia UI API's FullCanvas, which no registry serves: a MIDP 2.0 Canvas
 * in full screen mode, so it fills the whole 176x208 screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * addCommand works here; Nokia's FullCanvas throws IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
