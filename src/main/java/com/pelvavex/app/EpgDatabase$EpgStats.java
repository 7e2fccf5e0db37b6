package com.pelvavex.app;

/**
 * Counts are stored as given. Nothing here ties providerPrograms and smartPrograms to
 * totalPrograms, so callers keep them consistent.
 */
public final class EpgDatabase$EpgStats {
        public final int totalPrograms;
        public final int providerPrograms;
        public final int smartPrograms;
        public final int totalChannelsWithGuide;
        public final int smartChannelsWithGuide;

        public EpgDatabase$EpgStats(final int totalPrograms, final int providerPrograms, final int smartPrograms,
                 final int totalChannelsWithGuide, final int smartChannelsWithGuide) {
            this.totalPrograms = totalPrograms;
            this.providerPrograms = providerPrograms;
            this.smartPrograms = smartPrograms;
            this.totalChannelsWithGuide = totalChannelsWithGuide;
            this.smartChannelsWithGuide = smartChannelsWithGuide;
        }
    }
