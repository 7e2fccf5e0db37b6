/*
 * Maps a Track through the stored extractor: kind 0 treats it as a FragmentedMp4Extractor and
 * returns modifyTrack's result, any other kind passes extractor and track to the static
 * Mp4Extractor.c; a mismatched extractor type throws ClassCastException.
 */
package unnamed;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.mp4.Track;

public final class TrackMapper implements ValueMapper {
    public final byte kind;
    public final Extractor extractor;

    public TrackMapper(Extractor extractor, byte kind) {
        this.kind = kind;
        this.extractor = extractor;
    }

    @Override
    public final Object apply(Object instance) {
        switch (kind) {
            case 0:
                return ((FragmentedMp4Extractor) extractor).modifyTrack((Track) instance);
            default:
                return Mp4Extractor.c((Mp4Extractor) extractor, (Track) instance);
        }
    }

}
