package com.pelvavex.app;

public final class EpgDatabase$EpgProgramItem {
        public final long start;
        public final long stop;
        public final String title;
        public final String description;
        public CharSequence formattedTime;

        public EpgDatabase$EpgProgramItem(final String channelId, final long start, final long stop,
                       final String title, final String description) {
            this.channelId = channelId == null ? "" : channelId;
            this.start = start;
            this.stop = stop;
            // A null, empty or whitespace-only title becomes "No information", so it is never
            // blank. A null channelId or description becomes an empty string.
            this.title = (title == null || title.trim().isEmpty()) ? "No information" : title;
            this.description = description == null ? "" : description;
        }

        public final String channelId;

    }
