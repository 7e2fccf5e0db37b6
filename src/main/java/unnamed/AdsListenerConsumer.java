/*
 * Serves two unrelated callback roles, chosen by which constructor built it. The ads constructor
 * stores an AdsMediaSource and a payload. accept then forwards each Listener it receives, with
 * those and the two stored indices, to HlsInterstitialsAdsLoader.i. The download constructor
 * stores a label string and a DownloadListener for report. report posts progress through
 * PlaylistUpdater, tagged "CATALOG" for mode 0 and "EPG" for any other mode. All fields are final
 * and set once at construction.
 */
package unnamed;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

public final class AdsListenerConsumer implements Consumer {
    public final int firstIndex;
    public final int secondIndex;
    public final Object target;
    public final Object payload;
    /**
     * Only 0 selects the catalog tag in report; every other value, including the 2 set by the ads
     * constructor, selects EPG.
     */
    public final byte mode;

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {

        // accept expects an instance built by the ads constructor, where target holds the
        // AdsMediaSource.
        AdsMediaSource adsMediaSource = (AdsMediaSource) this.target;
        HlsInterstitialsAdsLoader.Listener listener = (HlsInterstitialsAdsLoader.Listener) obj;
        HlsInterstitialsAdsLoader.i(adsMediaSource, this.payload, this.firstIndex, this.secondIndex, listener);
    }

    public void report(int i) {
        switch (this.mode) {
            case 0:
                String str = (String) this.target;
                DownloadListener downloadListener = (DownloadListener) this.payload;
                // The progress value i is passed along with both stored indices, the listener and
                // the label string.
                PlaylistUpdater.postProgress(this.firstIndex, this.secondIndex, i, downloadListener, str, "CATALOG");
                break;
            default:
                String str2 = (String) this.target;
                DownloadListener downloadListener2 = (DownloadListener) this.payload;
                PlaylistUpdater.postProgress(this.firstIndex, this.secondIndex, i, downloadListener2, str2, "EPG");
                break;
        }
    }

    public AdsListenerConsumer(AdsMediaSource adsMediaSource, Object obj, int i, int i2) {
        this.mode = (byte) 2;
        this.target = adsMediaSource;
        this.payload = obj;
        this.firstIndex = i;
        this.secondIndex = i2;
    }

    public AdsListenerConsumer(byte b, int i, int i2, DownloadListener downloadListener2, String str) {
        this.mode = b;
        this.firstIndex = i;
        this.secondIndex = i2;
        this.target = str;
        this.payload = downloadListener2;
    }
}
