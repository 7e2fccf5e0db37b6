/*
 * Callback with one failure method taking a number and a message, and one success method.
 */
package com.pelvavex.app;

public interface AppSettings$PanelSyncCallback {
        void onError(int i, String str);

        void onSuccess(String str, String str2, boolean z);
    }
