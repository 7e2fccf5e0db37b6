package com.pelvavex.app;

public final class EpgDatabase$RowPrograms {
        public final String[] titles;
        public final int[] durations;
        public final String description;
        public final String revision;
        public final long nowStart;
        public final long nowStop;
        public final long nextStart;
        public final long nextStop;

        public EpgDatabase$RowPrograms(final String[] titles, final int[] durations, final String description,
                    final String revision) {
            // The short form leaves all four timestamps at 0.
            this(titles, durations, description, revision, 0L, 0L, 0L, 0L);
        }

        public EpgDatabase$RowPrograms(final String[] titles, final int[] durations, final String description,
                    final String revision,
                    final long nowStart, final long nowStop,
                    final long nextStart, final long nextStop) {
            // Null inputs become empty arrays or strings, so readers can skip null checks.
            // Non-null arrays are kept by reference, and nothing checks that their lengths match.
            this.titles = titles == null ? new String[0] : titles;
            this.durations = durations == null ? new int[0] : durations;
            this.description = description == null ? "" : description;
            this.revision = revision == null ? "" : revision;
            this.nowStart = nowStart;
            this.nowStop = nowStop;
            this.nextStart = nextStart;
            this.nextStop = nextStop;
        }

    }
