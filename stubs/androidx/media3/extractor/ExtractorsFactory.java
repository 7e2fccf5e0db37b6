package androidx.media3.extractor;

// Stand-in for Media3's ExtractorsFactory: only the types and members the first commit calls or implements.
public interface ExtractorsFactory {
    androidx.media3.extractor.Extractor[] createExtractors();
}
