package org.videolan.libvlc.interfaces;

// Stand-in for libVLC's IMedia: the media type a MediaPlayer plays, and its VideoTrack fields.
public interface IMedia {

    class VideoTrack {
        public int width;
        public int height;
        public int frameRateNum;
        public int frameRateDen;
        public String codec;
    }
}
