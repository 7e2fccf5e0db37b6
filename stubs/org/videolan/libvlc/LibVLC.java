package org.videolan.libvlc;

// Stand-in for libVLC's LibVLC: the engine instance players and media are created from; it keeps
// the application context and the options it was given (the native engine is not loaded).

import android.content.Context;

import java.util.List;

public class LibVLC {
    final Context context;
    final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public void release() {}
}
