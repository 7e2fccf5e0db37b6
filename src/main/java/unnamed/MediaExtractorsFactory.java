/*
 * Builds the extractor array for one container format fixed at construction: type 0 selects
 * fragmented MP4, 1 Matroska, 2 MP4 and any other value transport stream.
 */
package unnamed;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.TsExtractor;

public final class MediaExtractorsFactory implements ExtractorsFactory {

    public final byte type;
    public final SubtitleParser.Factory subtitleParserFactory;

    public MediaExtractorsFactory(SubtitleParser.Factory factory, byte type) {
        super();
        this.type = type;
        this.subtitleParserFactory = factory;
    }

    @Override
    public final Extractor[] createExtractors() {
        byte type = this.type;
        SubtitleParser.Factory subtitleParserFactory = this.subtitleParserFactory;
        // Each branch passes the stored subtitle parser factory to a static factory method on the
        // chosen extractor class, so every call receives the same factory.
        switch (type) {
            case 0:
                return FragmentedMp4Extractor.a(subtitleParserFactory);
            case 1:
                return MatroskaExtractor.a(subtitleParserFactory);
            case 2:
                return Mp4Extractor.d(subtitleParserFactory);
            default:
                return TsExtractor.b(subtitleParserFactory);
        }
    }
}
