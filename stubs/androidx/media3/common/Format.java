package androidx.media3.common;

// Stand-in for Media3's Format: the fields of a track format the app reads (-1 = no value, as
// Format.NO_VALUE).

import android.os.Bundle;

public final class Format {
    public String label;
    public String language;
    public String codecs;
    public String sampleMimeType;
    public int bitrate = -1;
    public int width = -1;
    public int height = -1;
    public float frameRate = -1f;
    public int channelCount = -1;
    public int sampleRate = -1;

    // R8-generated accessor of the real library (Label list mapping); the stand-in has no labels list.
    public static Object a(Label label) { return label.toBundle(); }

    public static Format fromBundle(Bundle bundle) { return new Format(); }
}
