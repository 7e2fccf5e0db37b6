package com.pelvavex.app;

/**
 * Takes no arguments, so a tick carries no progress value itself.
 */
public interface EpgDatabase$ProgressTick {
        void onTick();
    }
