package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One timed cue of a downloaded subtitle (SRT or WebVTT): shown from start to end, in ms of the
 * stream.
 */
public final class Program {
    public final long start;
    public final long end;
    public final String text;

    public Program(long start, long end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    private static final Pattern TIMING = Pattern.compile(
            "(\\d{1,2}):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d{1,2}):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    /**
     * Cues of an SRT or WebVTT text, in file order. Blocks without a timing line are skipped and
     * markup tags are dropped from the text.
     */
    public static ArrayList<Program> parseSrt(String content) {
        ArrayList<Program> cues = new ArrayList<>();
        if (content == null) return cues;
        String[] blocks = content.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n').split("\n\\s*\n");
        for (String block : blocks) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIMING.matcher(lines[i]);
                if (!m.find()) continue;
                long start = toMs(m, 1);
                long end = toMs(m, 5);
                StringBuilder text = new StringBuilder();
                for (int j = i + 1; j < lines.length; j++) {
                    if (text.length() > 0) text.append('\n');
                    text.append(lines[j].replaceAll("<[^>]+>", "").replaceAll("\\{[^}]*\\}", "").trim());
                }
                if (end > start && text.length() > 0) cues.add(new Program(start, end, text.toString()));
                break;
            }
        }
        return cues;
    }

    private static long toMs(Matcher m, int group) {
        String frac = m.group(group + 3);
        while (frac.length() < 3) frac = frac + "0";
        return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(frac);
    }
}
