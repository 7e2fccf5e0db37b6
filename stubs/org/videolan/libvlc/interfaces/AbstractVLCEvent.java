package org.videolan.libvlc.interfaces;

// Stand-in for libVLC's AbstractVLCEvent: an event with its type code, as delivered to
// MediaPlayer.EventListener.
public abstract class AbstractVLCEvent {
    public final int type;

    protected AbstractVLCEvent(int type) {
        this.type = type;
    }
}
