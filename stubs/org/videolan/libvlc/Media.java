package org.videolan.libvlc;

// Stand-in for libVLC's Media: the URI a MediaPlayer opens, with its options (":http-user-agent=..."
// is used as the User-Agent when the stand-in player opens the URI).

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

public class Media implements IMedia {
    final LibVLC libVLC;
    final Uri uri;
    final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {}
}
