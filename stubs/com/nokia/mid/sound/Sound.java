/*
 * Plain stand-in for the phone's speaker (the Nokia UI API's Sound, which no registry serves):
 * it plays nothing, so a sound is over as soon as it is started and stays stopped until it is
 * released.
 */
package com.nokia.mid.sound;

public class Sound {

    private static final int SOUND_STOPPED = 1;
    private static final int SOUND_UNINITIALIZED = 3;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    /**
     * Unlike Nokia's Sound, never reports playing.
     */
    public void play(int loops) {
    }

    public void release() {
        state = SOUND_UNINITIALIZED;
    }

    public int getState() {
        return state;
    }
}
