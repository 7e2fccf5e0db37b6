/*
 * Static wrappers around android.media.MediaParser: most set one named parameter, usually a
 * boolean switched on, and the rest forward to getLength, advance or seek. setParameterValue
 * covers keys without a dedicated helper.
 */
package unnamed;

import android.media.MediaParser;

import java.io.IOException;

public abstract class MediaParserConfig {

    public static void enableIgnoreTimestampOffset(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ignoreTimestampOffset", true);
    }

    public static void ignoreSpliceInfoStream(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreSpliceInfoStream", true);
    }

    public static void setTsModeHls(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.mode", "hls");
    }

    public static void ignoreAacStream(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreAacStream", true);
    }

    public static long getInputLength(MediaParser.InputReader inputReader) {
        return inputReader.getLength();
    }

    /**
     * enableEagerTrackTypeExposureOnly sets this same key to the same value, so the two calls are
     * interchangeable.
     */
    public static void enableEagerTrackTypeExposure(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.eagerlyExposeTrackType", true);
    }

    public static void exposeCaptionFormats(MediaParser mediaParser, ImmutableList immutableList) {
        mediaParser.setParameter("android.media.mediaParser.exposeCaptionFormats", immutableList);
    }

    /**
     * Any IOException from reading the input passes to the caller unchanged.
     */
    public static void advanceParser(MediaParser mediaParser, MediaParser.SeekableInputReader seekableInputReader) throws IOException {
        mediaParser.advance(seekableInputReader);
    }

    /**
     * Takes a boxed Boolean, so the caller's object is handed to setParameter as given.
     */
    public static void overrideInBandCaptionDeclarations(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", bool);
    }

    public static void setParameterValue(MediaParser mediaParser, String parameterName, Object parameterValue) {
        mediaParser.setParameter(parameterName, parameterValue);
    }

    /**
     * Sets the same key and value as enableInBandCryptoInfo below, so calling both has the effect
     * of one.
     */
    public static void enableInBandCrypto(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.inBandCryptoInfo", true);
    }

    public static void seekToStart(MediaParser mediaParser) {
        // START is the seek point at time zero and position zero, so the next advance reads from
        // the beginning of the input.
        mediaParser.seek(MediaParser.SeekPoint.START);
    }

    public static void ignoreAvcStream(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreAvcStream", true);
    }

    public static void includeSupplementalData(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.includeSupplementalData", true);
    }

    public static void enableInBandCryptoInfo(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.inBandCryptoInfo", true);
    }

    public static void enableEagerTrackTypeExposureOnly(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.eagerlyExposeTrackType", true);
    }
}
