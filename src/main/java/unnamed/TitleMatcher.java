/*
 * Compares titles loosely. normalize strips accents and lowercases, then collapses runs of other
 * characters into single spaces. prefixKey takes the first four characters of the first normalized
 * word. matchScore compares two titles word by word with a bounded edit distance and returns -1 or
 * a score.
 */
package unnamed;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class TitleMatcher {

  public static final Pattern diacritics = Pattern.compile("\\p{M}+");
  public static final Pattern nonAlphanumeric = Pattern.compile("[^a-z0-9]+");
  public static final Pattern whitespace = Pattern.compile("\\s+");

  public static String prefixKey(String str) {
    String normalize = normalize(str);
    if (normalize.isEmpty()) {
      return "";
    }
    // For example, "Élan Vital" normalizes to "elan vital" and gives "elan". A short first word
    // such as "Up" gives "up".
    String str2 = normalize.split(" ")[0];
    return str2.substring(0, Math.min(4, str2.length()));
  }

  public static String normalize(String str) {
    if (str == null || str.isEmpty()) {
      return "";
    }
    String normalize = Normalizer.normalize(str, Normalizer.Form.NFD);
    // Marks are removed after NFD decomposition, so "é" becomes "e" before the a-z filter instead
    // of turning into a space. Lowercasing runs before the filter so capital letters survive. For
    // example, "Café-Noir!" becomes "cafe noir".
    return whitespace.matcher(nonAlphanumeric.matcher(diacritics.matcher(normalize).replaceAll("").toLowerCase(Locale.ROOT)).replaceAll(" ")).replaceAll(" ").trim();
  }

  // Returns -1 when the titles don't match; otherwise a score where lower means closer.
  public static int matchScore(String str, String str2) {
    int min;
    String normalize = normalize(str);
    String normalize2 = normalize(str2);
    // A first title shorter than four normalized characters never matches; for example, "Up"
    // returns -1.
    if (normalize.length() < 4 || normalize2.isEmpty()) {
      return -1;
    }
    if (normalize2.equals(normalize)) {
      return 0;
    }
    // The prefix test works on the raw string, so "star" scores 1 against both "star wars" and
    // "starling".
    if (normalize2.startsWith(normalize)) {
      return 1;
    }
    String[] split = normalize.split(" ");
    String[] split2 = normalize2.split(" ");
    int i = 0;
    for (String str3 : split) {
      // Words shorter than two characters are skipped. They are neither scored nor required to
      // match.
      if (str3.length() < 2) {
        continue;
      } else {
        int i2 = Integer.MAX_VALUE;
        for (String str4 : split2) {
          // The tolerance is a quarter of the word length, with a minimum of 1: a 4-letter word
          // gets 1, 8 gets 2 and 12 gets 3. Words whose lengths differ by more than this are
          // treated as distance max+1 without being computed.
          int max = Math.max(1, str3.length() / 4);
          if (Math.abs(str3.length() - str4.length()) <= max) {
            // Edit distance with adjacent transpositions, stopping once a row exceeds max.
            int length = str4.length() + 1;
            int[] iArr = new int[length];
            int[] iArr2 = new int[length];
            int[] iArr3 = new int[length];
            // iArr2 holds the previous row, iArr3 the current row and iArr the row before that,
            // which the transposition check needs. The three rows are rotated at the end of each
            // pass.
            for (int i3 = 0; i3 < length; i3++) {
              iArr2[i3] = i3;
            }
            int i4 = 1;
            while (true) {
              if (i4 > str3.length()) {
                min = iArr2[str4.length()];
                break;
              } else {
                iArr3[0] = i4;
                char cCharAt = str3.charAt(i4 - 1);
                int i5 = i4;
                for (int i6 = 1; i6 < length; i6++) {
                  iArr3[i6] = Math.min(Math.min(iArr3[i6 - 1] + 1, iArr2[i6] + 1), iArr2[i6 - 1] + (cCharAt != str4.charAt(i6 - 1) ? 1 : 0));
                  // Swapping two adjacent characters costs 1, so "ab" against "ba" gives 1 instead
                  // of 2.
                  if (i4 > 1 && i6 > 1 && cCharAt == str4.charAt(i6 - 2) && str3.charAt(i4 - 2) == str4.charAt(i6 - 1)) {
                    iArr3[i6] = Math.min(iArr3[i6], iArr[i6 - 2] + 1);
                  }
                  i5 = Math.min(i5, iArr3[i6]);
                }
                // i5 is the row minimum, seeded with cell 0. Once it exceeds max, the final
                // distance cannot come back under max, so the word stops at max+1.
                if (i5 > max) {
                  min = max + 1;
                  break;
                }
                int[] iArr4 = iArr;
                iArr = iArr2;
                iArr2 = iArr3;
                iArr3 = iArr4;
                i4++;
              }
            }
          } else {
            min = max + 1;
          }
          i2 = Math.min(i2, min);
        }
        // The best distance for a word must be at most 1, or at most 2 for words of eight or more
        // characters, or the whole match fails. A 12-letter word therefore tolerates 3 in the
        // search but is rejected here at 3.
        if (i2 > (str3.length() >= 8 ? 2 : 1)) {
          return -1;
        }
        i += i2;
      }
    }
    // The total over all words may be at most 1, or at most 2 when the first title has four or
    // more words.
    if (i > (split.length >= 4 ? 2 : 1)) {
      return -1;
    }
    // For example, "the matrix" against "the matrx reloaded" gives word distances 0 and 1, a total
    // of 1, and counts of 2 and 3 words, so the score is 10 + 1 = 11.
    return (i * 10) + Math.abs(split2.length - split.length);
  }
}
