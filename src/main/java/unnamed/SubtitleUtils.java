/*
 * Static helpers for subtitles and titles: reading a JSON list of subtitle tracks over HTTP,
 * picking one .srt or .vtt file out of a ZIP by episode and language, finding a cached subtitle
 * file, tidying media titles, and masking API keys in URLs. downloadBytes is the HTTP reader
 * behind parseSubtitleList and enforces timeouts, a 2xx status and a 15 MB cap. extractSubtitle
 * relies on containsToken for language matching. The class also holds a main-thread Handler, a
 * single-thread executor and a fixed language list for callers.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.pelvavex.app.PlayerActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SubtitleUtils {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Filled once by the static block below, in the listed order, with EN first and ALL second.
     */
    public static final ArrayList<LanguageOption> LANGUAGES = new ArrayList<>();

    static {
        LANGUAGES.add(new LanguageOption("EN", "English", "🇬🇧 EN"));
        LANGUAGES.add(new LanguageOption("ALL", "All Languages", "🌐 ALL"));
        LANGUAGES.add(new LanguageOption("ES", "Spanish (Español)", "🇪🇸 ES"));
        LANGUAGES.add(new LanguageOption("FR", "French (Français)", "🇫🇷 FR"));
        LANGUAGES.add(new LanguageOption("DE", "German (Deutsch)", "🇩🇪 DE"));
        LANGUAGES.add(new LanguageOption("AR", "Arabic (العربية)", "🇸🇦 AR"));
        LANGUAGES.add(new LanguageOption("PT", "Portuguese (Português)", "🇵🇹 PT"));
        LANGUAGES.add(new LanguageOption("IT", "Italian (Italiano)", "🇮🇹 IT"));
        LANGUAGES.add(new LanguageOption("RU", "Russian (Русский)", "🇷🇺 RU"));
        LANGUAGES.add(new LanguageOption("TR", "Turkish (Türkçe)", "🇹🇷 TR"));
        LANGUAGES.add(new LanguageOption("HI", "Hindi (हिन्दी)", "🇮🇳 HI"));
        LANGUAGES.add(new LanguageOption("NL", "Dutch (Nederlands)", "🇳🇱 NL"));
        LANGUAGES.add(new LanguageOption("PL", "Polish (Polski)", "🇵🇱 PL"));
    }

    /**
     * An empty body or a missing or empty "subtitles" array gives an empty list; a body that is
     * not valid JSON throws from the JSONObject constructor.
     */
    public static ArrayList<SubtitleTrack> parseSubtitleList(String url) throws Exception {
        byte[] data = downloadBytes(url);
        if (data == null || data.length == 0) return new ArrayList<>();

        JSONObject root = new JSONObject(new String(data, StandardCharsets.UTF_8));
        JSONArray subtitlesArray = root.optJSONArray("subtitles");
        if (subtitlesArray == null || subtitlesArray.length() == 0) return new ArrayList<>();

        ArrayList<SubtitleTrack> list = new ArrayList<>();
        // Stops once 30 tracks are collected; entries that are not objects or have an empty url
        // are skipped and do not count toward the 30.
        for (int i = 0; i < subtitlesArray.length() && list.size() < 30; i++) {
            JSONObject obj = subtitlesArray.optJSONObject(i);
            if (obj != null) {
                String subtitleUrl = obj.optString("url", "");
                if (!subtitleUrl.isEmpty()) {
                    // release_name is preferred, then name, then "Subtitle"; the language likewise
                    // tries lang, then language, then "EN".
                    String name = obj.optString("release_name", obj.optString("name", "Subtitle"));
                    boolean hi = obj.optBoolean("hi", false);
                    String lang = obj.optString("lang", obj.optString("language", "EN"));
                    list.add(new SubtitleTrack(name, subtitleUrl, lang, hi));
                }
            }
        }
        return list;
    }

    public static byte[] extractSubtitle(String preferredLang, int episode, byte[] zipData) throws IOException {
        // Input without the ZIP signature 'P' 'K' is returned as is, taken to be a plain subtitle
        // file.
        if (zipData.length < 2 || zipData[0] != 0x50 || zipData[1] != 0x4B) return zipData;

        ArrayList<NamedBytes> candidates = new ArrayList<>();
        // The 15 MB cap counts bytes across all extracted entries together, not per entry.
        long totalExtracted = 0;
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipData))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                String lowerName = entry.getName().toLowerCase(Locale.US);
                // Only names ending in .srt or .vtt, in any case, are read; other entries are
                // skipped unread.
                if (lowerName.endsWith(".srt") || lowerName.endsWith(".vtt")) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = zis.read(buffer)) != -1) {
                        totalExtracted += read;
                        if (totalExtracted > 15L * 1024 * 1024) throw new IOException("Payload exceeds 15MB limit");
                        baos.write(buffer, 0, read);
                    }
                    candidates.add(new NamedBytes(entry.getName(), baos.toByteArray()));
                }
            }
        }

        // An archive with no subtitle entries gives null, whereas non-ZIP input returns the input
        // itself.
        if (candidates.isEmpty()) return null;

        ArrayList<NamedBytes> filtered = new ArrayList<>();
        if (episode > 0) {
            // For episode 3, sPad is "e03" and numPad is "03"; the pattern accepts "e03", "episode
            // 3" or "ep3" when no digit follows, so "s01e03.srt" matches and "e030.srt" does not.
            String sPad = String.format(Locale.US, "e%02d", episode);
            String numPad = String.format(Locale.US, "%02d", episode);
            for (NamedBytes cand : candidates) {
                String name = cand.name.toLowerCase(Locale.US);
                if (name.matches("(?s).*(" + sPad + "|episode " + episode + "|ep" + episode + ")(?!\\d).*")) {
                    filtered.add(cand);
                }
            }
            // Looser fallback on the padded number alone, which also matches it inside other
            // numbers, e.g. "03" in "2003".
            if (filtered.isEmpty()) {
                for (NamedBytes cand : candidates) {
                    if (cand.name.toLowerCase(Locale.US).contains(numPad)) filtered.add(cand);
                }
            }
        }
        // With episode 0 or less, or with no name matching, every candidate stays in play.
        if (filtered.isEmpty()) filtered = candidates;

        if (preferredLang != null && !preferredLang.isEmpty()) {
            // Codes and names are mapped by prefix or fragment, e.g. "es-MX" and "Spanish" both
            // select the Spanish variants; unlisted languages use the trimmed lowercase input as
            // the only token.
            String targetLang = preferredLang.trim().toLowerCase(Locale.US);
            String[] variants;
            if (targetLang.startsWith("es") || targetLang.contains("span")) variants = new String[]{"es", "spa", "spanish", "esp", "castellano"};
            else if (targetLang.startsWith("fr") || targetLang.contains("fren")) variants = new String[]{"fr", "fre", "fra", "french", "francais"};
            else if (targetLang.startsWith("de") || targetLang.contains("germ")) variants = new String[]{"de", "ger", "deu", "german", "deutsch"};
            else if (targetLang.startsWith("ar") || targetLang.contains("arab")) variants = new String[]{"ar", "ara", "arabic"};
            else if (targetLang.startsWith("pt") || targetLang.contains("port")) variants = new String[]{"pt", "por", "portuguese", "brasil", "brazil"};
            else if (targetLang.startsWith("it") || targetLang.contains("ital")) variants = new String[]{"it", "ita", "italian", "italiano"};
            else if (targetLang.startsWith("ru") || targetLang.contains("russ")) variants = new String[]{"ru", "rus", "russian"};
            else if (targetLang.startsWith("tr") || targetLang.contains("turk")) variants = new String[]{"tr", "tur", "turkish", "turkce"};
            else if (targetLang.startsWith("hi") || targetLang.contains("hind")) variants = new String[]{"hi", "hin", "hindi"};
            else if (targetLang.startsWith("nl") || targetLang.contains("dutc")) variants = new String[]{"nl", "dut", "nld", "dutch", "nederlands"};
            else if (targetLang.startsWith("pl") || targetLang.contains("poli")) variants = new String[]{"pl", "pol", "polish", "polski"};
            else if (targetLang.startsWith("zh") || targetLang.contains("chin")) variants = new String[]{"zh", "chi", "zho", "chinese"};
            else if (targetLang.startsWith("ja") || targetLang.contains("japa")) variants = new String[]{"ja", "jpn", "japanese"};
            else if (targetLang.startsWith("ko") || targetLang.contains("kore")) variants = new String[]{"ko", "kor", "korean"};
            else variants = new String[]{targetLang};

            // The first candidate in archive order whose name holds any variant wins, so archive
            // order decides between several matches.
            for (NamedBytes cand : filtered) {
                String name = cand.name.toLowerCase(Locale.US);
                // Two-letter variants must stand alone, so "es" matches "movie.es.srt" but not
                // "series.srt".
                for (String v : variants) if (containsToken(name, v)) return cand.data;
            }
        }

        // English fallback: "en" as a standalone code, or "eng" or "english" anywhere in the name.
        for (NamedBytes cand : filtered) {
            String name = cand.name.toLowerCase(Locale.US);
            if (containsToken(name, "en") || name.contains("eng") || name.contains("english")) return cand.data;
        }

        // filtered cannot be empty here, since candidates held at least one entry.
        return filtered.get(0).data;
    }

    public static File cachedSubtitleFile(PlayerActivity activity, String fileId) {
        if (fileId == null || fileId.isEmpty()) return null;
        // Every character other than letters, digits, '_', '.' and '-' becomes '_', e.g. "a/b:c"
        // gives "a_b_c.srt" in the cache's subtitles folder.
        String safeId = fileId.replaceAll("[^a-zA-Z0-9_.-]", "_");
        File f = new File(new File(activity.getCacheDir(), "subtitles"), safeId + ".srt");
        // Returns null when no such file exists; the file is never created here.
        return f.exists() ? f : null;
    }

    public static String redactApiKey(StringBuilder urlStringBuilder) {
        // Each value runs to the next '&', e.g. "?api_key=abc&q=x" becomes
        // "?api_key=REDACTED&q=x".
        return urlStringBuilder.toString().replaceAll("api_key=[^&]+", "api_key=REDACTED");
    }

    public static byte[] downloadBytes(String rawUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) URI.create(rawUrl).toURL().openConnection();
        connection.setConnectTimeout(12000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("Accept", "application/json, application/zip, */*");
        connection.setRequestProperty("User-Agent", "TMB-Subtitle-Test/1");
        // Waits up to 12 s to connect and 20 s per read; any status outside 200–299 disconnects
        // and throws an Exception whose message is built by UiHelpers.appendInt from the status.
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            connection.disconnect();
            throw new Exception(UiHelpers.appendInt(status, "HTTP "));
        }
        try (InputStream inputStream = new BufferedInputStream(connection.getInputStream()); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                // The size check follows each write, so the body can pass 15 MB by up to one
                // 8192-byte buffer before the throw; the connection is still closed in finally.
                if (output.size() > 15 * 1024 * 1024) throw new Exception("Payload exceeds 15MB limit");
            }
            return output.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A null title gives an empty string; otherwise the replacements run in order and each works
     * on the previous result.
     */
    public static String cleanTitle(String raw) {
        if (raw == null) return "";
        // E.g. "UK: Movie.Name (Extended) (2019) 1080p WEB-DL" loses "UK: ", then "(Extended)"
        // while "(2019)" is kept, then everything from "1080p" on; dots become spaces and spaces
        // collapse, giving "Movie Name (2019)".
        return raw.trim()
                .replaceAll("(?i)^[A-Z0-9]{1,4}\\s*[:|\\-•—]\\s*", "")
                .replaceAll("(?i)^(4k|uhd|fhd|hd|sd)\\s*[-:|]?\\s*", "")
                .replaceAll("(?i)\\[[^\\]]*\\]", " ")
                .replaceAll("(?i)\\((?!\\d{4}\\b)[^)]*\\)", " ")
                .replaceAll("(?i)\\b(2160p|1080p|720p|480p|uhd|fhd|hdr|hdr10|dv|web-?dl|bluray|bdrip|remux|x264|x265|hevc|aac|dts)\\b.*", "")
                .replaceAll("[_.]", " ")
                .replaceAll("\\s{2,}", " ")
                .trim();
    }

    /**
     * Two-letter codes must stand alone, not inside a word; longer tokens match anywhere.
     */
    private static boolean containsToken(String name, String token) {
        // The substring test also finds longer tokens inside other words, e.g. "spa" inside
        // "space".
        if (token.length() > 2) return name.contains(token);
        // Only lowercase letters count as neighbours, so callers lowercase names first; digits and
        // punctuation act as boundaries, e.g. "en" matches "movie_en.srt" but not "often.srt".
        return Pattern.compile("(?<![a-z])" + Pattern.quote(token) + "(?![a-z])").matcher(name).find();
    }
}
