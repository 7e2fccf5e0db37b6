package unnamed;

import com.pelvavex.app.PlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Downloads the subtitle chosen from the online search results, takes the .srt / .vtt out of its
 * zip (episode and language first), keeps it as cache/subtitles/<contentId>.srt so the next
 * playback of the same item finds it, and posts the parsed cues (UiTask kind 18) or the error
 * (kind 19) to the main thread with the callback holder.
 */
public final class SubtitleDownloadTask implements Runnable {
    public final SubtitleTrack entry;
    public final int requestId;
    public final String language;
    public final PlayerActivity activity;
    public final String contentId;
    public final AppExecutors callback;

    public SubtitleDownloadTask(SubtitleTrack entry, int requestId, String language, PlayerActivity activity, String contentId, AppExecutors callback) {
        this.entry = entry;
        this.requestId = requestId;
        this.language = language;
        this.activity = activity;
        this.contentId = contentId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            byte[] data = SubtitleUtils.downloadBytes(this.entry.url);
            byte[] subtitle = SubtitleUtils.extractSubtitle(this.language, this.activity.episodeNum, data);
            if (subtitle == null) {
                throw new Exception("No subtitle file in the archive");
            }
            ArrayList<Program> cues = Program.parseSrt(new String(subtitle, StandardCharsets.UTF_8));
            if (cues.isEmpty()) {
                throw new Exception("The subtitle file holds no cues");
            }
            File file = null;
            // Same name rule as SubtitleUtils.cachedSubtitleFile, which finds it again.
            if (this.contentId != null && !this.contentId.isEmpty()) {
                File dir = new File(this.activity.getCacheDir(), "subtitles");
                dir.mkdirs();
                file = new File(dir, this.contentId.replaceAll("[^a-zA-Z0-9_.-]", "_") + ".srt");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(subtitle);
                }
            }
            SubtitleUtils.MAIN_HANDLER.post(new UiTask(this.callback, file, cues));
        } catch (Throwable t) {
            SubtitleUtils.MAIN_HANDLER.post(new UiTask(this.callback, t, (byte) 19));
        }
    }
}
