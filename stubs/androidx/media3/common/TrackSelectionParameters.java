package androidx.media3.common;

// Stand-in for Media3's TrackSelectionParameters: the track preferences the app sets on a player
// or track selector. The player stand-in keeps them (so the app reads back what it set) but
// selects no tracks with them.

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class has no equals or hashCode, so two parameter sets with the same values compare by
 * identity, unlike Media3, which compares them field by field.
 */
public class TrackSelectionParameters {
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoFrameRate;
    public final int maxAudioChannelCount;
    public final boolean forceHighestSupportedBitrate;
    public final int ignoredTextSelectionFlags;
    public final String preferredAudioLanguage;
    public final AudioOffloadPreferences audioOffloadPreferences;
    public final Set<Integer> disabledTrackTypes;
    /**
     * Overrides are keyed by track type here, while Media3 keys them by TrackGroup.
     */
    public final Map<Integer, TrackSelectionOverride> overrides;

    protected TrackSelectionParameters(Builder builder) {
        this.maxVideoWidth = builder.maxVideoWidth;
        this.maxVideoHeight = builder.maxVideoHeight;
        this.maxVideoFrameRate = builder.maxVideoFrameRate;
        this.maxAudioChannelCount = builder.maxAudioChannelCount;
        this.forceHighestSupportedBitrate = builder.forceHighestSupportedBitrate;
        this.ignoredTextSelectionFlags = builder.ignoredTextSelectionFlags;
        this.preferredAudioLanguage = builder.preferredAudioLanguage;
        this.audioOffloadPreferences = builder.audioOffloadPreferences;
        // These fields are copied into a mutable HashSet and HashMap that callers can still
        // change, unlike Media3, whose parameters hold immutable collections.
        this.disabledTrackTypes = new HashSet<>(builder.disabledTrackTypes);
        this.overrides = new HashMap<>(builder.overrides);
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    public static class Builder {
        int maxVideoWidth = Integer.MAX_VALUE;
        int maxVideoHeight = Integer.MAX_VALUE;
        int maxVideoFrameRate = Integer.MAX_VALUE;
        int maxAudioChannelCount = Integer.MAX_VALUE;
        boolean forceHighestSupportedBitrate;
        int ignoredTextSelectionFlags;
        String preferredAudioLanguage;
        AudioOffloadPreferences audioOffloadPreferences = new AudioOffloadPreferences.Builder().build();
        final Set<Integer> disabledTrackTypes = new HashSet<>();
        final Map<Integer, TrackSelectionOverride> overrides = new HashMap<>();

        protected Builder() {}

        protected Builder(TrackSelectionParameters parameters) {
            this.maxVideoWidth = parameters.maxVideoWidth;
            this.maxVideoHeight = parameters.maxVideoHeight;
            this.maxVideoFrameRate = parameters.maxVideoFrameRate;
            this.maxAudioChannelCount = parameters.maxAudioChannelCount;
            this.forceHighestSupportedBitrate = parameters.forceHighestSupportedBitrate;
            this.ignoredTextSelectionFlags = parameters.ignoredTextSelectionFlags;
            this.preferredAudioLanguage = parameters.preferredAudioLanguage;
            this.audioOffloadPreferences = parameters.audioOffloadPreferences;
            this.disabledTrackTypes.addAll(parameters.disabledTrackTypes);
            this.overrides.putAll(parameters.overrides);
        }

        public Builder setMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
            this.maxVideoWidth = maxVideoWidth;
            this.maxVideoHeight = maxVideoHeight;
            return this;
        }

        public Builder clearVideoSizeConstraints() {
            return setMaxVideoSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        public Builder setMaxVideoFrameRate(int maxVideoFrameRate) {
            this.maxVideoFrameRate = maxVideoFrameRate;
            return this;
        }

        public Builder setMaxAudioChannelCount(int maxAudioChannelCount) {
            this.maxAudioChannelCount = maxAudioChannelCount;
            return this;
        }

        public Builder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            return this;
        }

        public Builder setIgnoredTextSelectionFlags(int ignoredTextSelectionFlags) {
            this.ignoredTextSelectionFlags = ignoredTextSelectionFlags;
            return this;
        }

        public Builder setPreferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public Builder setAudioOffloadPreferences(AudioOffloadPreferences audioOffloadPreferences) {
            this.audioOffloadPreferences = audioOffloadPreferences;
            return this;
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) {
                disabledTrackTypes.add(trackType);
            } else {
                disabledTrackTypes.remove(trackType);
            }
            return this;
        }

        public Builder setOverrideForType(TrackSelectionOverride override) {
            overrides.put(override.getType(), override);
            return this;
        }

        public Builder clearOverridesOfType(int trackType) {
            overrides.remove(trackType);
            return this;
        }

        public TrackSelectionParameters build() {
            return new TrackSelectionParameters(this);
        }
    }

    public static final class AudioOffloadPreferences {
        public final int audioOffloadMode;
        public final boolean isGaplessSupportRequired;
        public final boolean isSpeedChangeSupportRequired;

        private AudioOffloadPreferences(Builder builder) {
            this.audioOffloadMode = builder.audioOffloadMode;
            this.isGaplessSupportRequired = builder.isGaplessSupportRequired;
            this.isSpeedChangeSupportRequired = builder.isSpeedChangeSupportRequired;
        }

        public static final class Builder {
            private int audioOffloadMode;
            private boolean isGaplessSupportRequired;
            private boolean isSpeedChangeSupportRequired;

            public Builder() {}

            public Builder setAudioOffloadMode(int audioOffloadMode) {
                this.audioOffloadMode = audioOffloadMode;
                return this;
            }

            public Builder setIsGaplessSupportRequired(boolean isGaplessSupportRequired) {
                this.isGaplessSupportRequired = isGaplessSupportRequired;
                return this;
            }

            public Builder setIsSpeedChangeSupportRequired(boolean isSpeedChangeSupportRequired) {
                this.isSpeedChangeSupportRequired = isSpeedChangeSupportRequired;
                return this;
            }

            public AudioOffloadPreferences build() {
                return new AudioOffloadPreferences(this);
            }
        }
    }
}
