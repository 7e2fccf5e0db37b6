/*
 * One predicate class standing in for nine tests drawn from media3's preload manager, HTTP data
 * source, gapless info holder and MP3/MP4 extractors, so a caller can hold any of them as a
 * Matcher2. apply casts its argument to the type the kind expects and hands it to one static
 * method, returning that method's boolean unchanged.
 */
package unnamed;

import androidx.media3.common.Metadata;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.extractor.GaplessInfoHolder;
import androidx.media3.extractor.metadata.id3.CommentFrame;
import androidx.media3.extractor.metadata.id3.InternalFrame;
import androidx.media3.extractor.metadata.id3.TextInformationFrame;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;

/**
 * A predicate whose input type depends on kind. 0: PreloadStatus. 1: CommentFrame. 2:
 * InternalFrame. 3: String. 4: TextInformationFrame. 5: Metadata.Entry. 6, 7 and anything above:
 * Node (an MP4 box). Passing any other type throws ClassCastException.
 */
public final class PredicateByKind implements Matcher2 {
    /**
     * Chosen once at construction; byte is signed, so negative values also fall through to the
     * default Node branch.
     */
    public final byte kind;

    public PredicateByKind(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object object) {
        // Each branch casts before calling, so a wrong argument type fails with ClassCastException
        // before the target method runs.
        switch (kind) {
            case 0:
                DefaultPreloadManager.PreloadStatus status = (DefaultPreloadManager.PreloadStatus) object;
                return DefaultPreloadManager.l(status);
            case 1:
                CommentFrame owner = (CommentFrame) object;
                return GaplessInfoHolder.a(owner);
            case 2:
                InternalFrame owner2 = (InternalFrame) object;
                return GaplessInfoHolder.b(owner2);
            case 3:
                String string = (String) object;
                return HttpDataSource.a(string);
            case 4:
                TextInformationFrame textInformationFrame = (TextInformationFrame) object;
                return Mp3Extractor.a(textInformationFrame);
            case 5:
                Metadata.Entry entry = (Metadata.Entry) object;
                return Mp4Extractor.a(entry);
            case 6:
                Node atom = (Node) object;
                return Mp4Extractor.g(atom);
            case 7:
                Node delegate = (Node) object;
                return Mp4Extractor.b(delegate);
            default:
                Node atom2 = (Node) object;
                return Mp4Extractor.f(atom2);
        }
    }
}
