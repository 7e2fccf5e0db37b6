package com.pelvavex.app;

final class EpgDatabase$Pair {
        final String now;
        final String next;
        final String description;
        final int nowMinutes;
        final int nextMinutes;
        final long nowStart;
        final long nowStop;
        final long nextStart;
        final long nextStop;
        final String revision;

        public EpgDatabase$Pair(final String now, final String next, final String description,
             final int nowMinutes, final int nextMinutes) {
            // Without times, all four timestamps are 0 and revision is empty.
            this(now, next, description, nowMinutes, nextMinutes, 0L, 0L, 0L, 0L, "");
        }

        public EpgDatabase$Pair(final String now, final String next, final String description,
             final int nowMinutes, final int nextMinutes,
             final long nowStart, final long nowStop,
             final long nextStart, final long nextStop) {
            // Only revision takes a default here, an empty string.
            this(now, next, description, nowMinutes, nextMinutes,
                    nowStart, nowStop, nextStart, nextStop, "");
        }

        public EpgDatabase$Pair(final String now, final String next, final String description,
             final int nowMinutes, final int nextMinutes,
             final long nowStart, final long nowStop,
             final long nextStart, final long nextStop,
             final String revision) {
            this.now = now;
            this.next = next;
            this.description = description;
            this.nowMinutes = nowMinutes;
            this.nextMinutes = nextMinutes;
            this.nowStart = nowStart;
            this.nowStop = nowStop;
            this.nextStart = nextStart;
            this.nextStop = nextStop;
            // revision is never null because null becomes an empty string. now, next and
            // description are kept as passed, so they may still be null.
            this.revision = revision == null ? "" : revision;
        }

    }
