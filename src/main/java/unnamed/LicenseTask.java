/*
 * Runnable that calls one of three static OfflineLicenseHelper methods, e, a or c, each with the
 * same target future, DRM session and helper. The mode byte picks the method.
 */
package unnamed;

import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

public final class LicenseTask implements Runnable {
    public final byte mode;
    public final OfflineLicenseHelper helper;
    public final SettableValueFuture target;
    public final DrmSession session;

    public LicenseTask(OfflineLicenseHelper helper, SettableValueFuture target, DrmSession session, byte mode) {
        this.mode = mode;
        this.helper = helper;
        this.target = target;
        this.session = session;
    }

    /**
     * This constructor always sets mode 1, so the task calls a; its parameters come in a different
     * order from the four-argument constructor.
     */
    public LicenseTask(SettableValueFuture target, DrmSession session, OfflineLicenseHelper helper) {
        this.mode = (byte) 1;
        this.helper = helper;
        this.session = session;
        this.target = target;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        DrmSession drmSession = this.session;
        SettableValueFuture licenseTarget = this.target;
        OfflineLicenseHelper offlineLicenseHelper = this.helper;
        switch (b) {
            case (byte) 0:
                OfflineLicenseHelper.e(licenseTarget, drmSession, offlineLicenseHelper);
                return;
            case (byte) 1:
                OfflineLicenseHelper.a(licenseTarget, drmSession, offlineLicenseHelper);
                return;
            // Every mode other than 0 and 1 calls c.
            default:
                OfflineLicenseHelper.c(licenseTarget, drmSession, offlineLicenseHelper);
                return;
        }
    }
}
