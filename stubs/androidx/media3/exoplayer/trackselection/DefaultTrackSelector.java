/*
 * Keeps whatever Parameters are built or set and returns them through getParameters and
 * buildUponParameters, adding only the tunneling and device channel-count flags to the base
 * parameters; unlike Media3's DefaultTrackSelector, it never selects any track from them.
 */
package androidx.media3.exoplayer.trackselection;

// Stand-in for Media3's DefaultTrackSelector: keeps the Parameters the app builds (audio
// language, channel count, overrides, text flags...) and hands them back through
// buildUponParameters. Also carries the R8-generated statics (b, c, e, f, g) that the merged
// lambda classes call.

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;

import java.util.Collections;
import java.util.List;

public class DefaultTrackSelector extends TrackSelector {
    private Parameters parameters = new Parameters(new Parameters.Builder());

    /**
     * The context is ignored and the starting Parameters come from an empty Builder; Media3 builds
     * its defaults from the context, which sets the viewport to the display size.
     */
    public DefaultTrackSelector(Context context) {}

    @Override
    public Parameters getParameters() {
        return parameters;
    }

    public Parameters.Builder buildUponParameters() {
        return parameters.buildUpon();
    }

    /**
     * This only stores the built Parameters; Media3, when the new parameters differ from the
     * current ones, also invalidates the selection so the player selects its tracks again.
     */
    public void setParameters(Parameters.Builder parametersBuilder) {
        this.parameters = parametersBuilder.build();
    }

    public void setParameters(TrackSelectionParameters parameters) {
        this.parameters = parameters instanceof Parameters ? (Parameters) parameters : new Parameters(new Parameters.Builder(parameters));
    }

    // Real library: lambda bodies building the audio/text/video TrackInfo lists; no tracks here.
    public static List b(Parameters parameters, int rendererIndex, TrackGroup trackGroup, int[] formatSupport) { return Collections.emptyList(); }

    public static void c(DefaultTrackSelector selector) {}

    public static List e(Parameters parameters, String language, int[] formatSupport, Point viewport, int rendererIndex, TrackGroup trackGroup, int[] mixedMimeTypeSupport) { return Collections.emptyList(); }

    public static int f(Integer a, Integer b) {
        return a.compareTo(b);
    }

    public static List g(Parameters parameters, String language, String selectedAudioLanguage, int rendererIndex, TrackGroup trackGroup, int[] formatSupport) { return Collections.emptyList(); }

    public static final class Parameters extends TrackSelectionParameters {
        public final boolean tunnelingEnabled;
        public final boolean constrainAudioChannelCountToDeviceCapabilities;

        private Parameters(Builder builder) {
            super(builder);
            this.tunnelingEnabled = builder.tunnelingEnabled;
            this.constrainAudioChannelCountToDeviceCapabilities = builder.constrainAudioChannelCountToDeviceCapabilities;
        }

        @Override
        public Builder buildUpon() {
            return new Builder(this);
        }

        public static final class Builder extends TrackSelectionParameters.Builder {
            private boolean tunnelingEnabled;
            private boolean constrainAudioChannelCountToDeviceCapabilities = true;

            private Builder() {}

            private Builder(TrackSelectionParameters parameters) {
                super(parameters);
                if (parameters instanceof Parameters) {
                    this.tunnelingEnabled = ((Parameters) parameters).tunnelingEnabled;
                    this.constrainAudioChannelCountToDeviceCapabilities = ((Parameters) parameters).constrainAudioChannelCountToDeviceCapabilities;
                }
            }

            public Builder setTunnelingEnabled(boolean tunnelingEnabled) {
                this.tunnelingEnabled = tunnelingEnabled;
                return this;
            }

            public Builder setConstrainAudioChannelCountToDeviceCapabilities(boolean enabled) {
                this.constrainAudioChannelCountToDeviceCapabilities = enabled;
                return this;
            }

            // The viewport only steers video track choice, which the stand-in does not make.
            public Builder setViewportSizeToPhysicalDisplaySize(Context context, boolean viewportOrientationMayChange) {
                return this;
            }

            @Override
            public Builder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
                super.setForceHighestSupportedBitrate(forceHighestSupportedBitrate);
                return this;
            }

            @Override
            public Builder setMaxAudioChannelCount(int maxAudioChannelCount) {
                super.setMaxAudioChannelCount(maxAudioChannelCount);
                return this;
            }

            @Override
            public Builder setPreferredAudioLanguage(String preferredAudioLanguage) {
                super.setPreferredAudioLanguage(preferredAudioLanguage);
                return this;
            }

            @Override
            public Builder setAudioOffloadPreferences(TrackSelectionParameters.AudioOffloadPreferences audioOffloadPreferences) {
                super.setAudioOffloadPreferences(audioOffloadPreferences);
                return this;
            }

            @Override
            public Builder setIgnoredTextSelectionFlags(int ignoredTextSelectionFlags) {
                super.setIgnoredTextSelectionFlags(ignoredTextSelectionFlags);
                return this;
            }

            @Override
            public Builder setOverrideForType(TrackSelectionOverride override) {
                super.setOverrideForType(override);
                return this;
            }

            @Override
            public Builder clearOverridesOfType(int trackType) {
                super.clearOverridesOfType(trackType);
                return this;
            }

            @Override
            public Parameters build() {
                return new Parameters(this);
            }
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("0", groupIndex);
            bundle.putIntArray("1", tracks);
            return bundle;
        }

        public static SelectionOverride fromBundle(Bundle bundle) {
            int[] tracks = bundle.getIntArray("1");
            return new SelectionOverride(bundle.getInt("0", -1), tracks == null ? new int[0] : tracks);
        }
    }

    public static final class TrackInfo {
        private TrackInfo() {}

        public interface Factory {
            List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
        }
    }
}
