/*
 * Static string, logging and dialog helpers for call sites that build messages from ints and
 * strings. Each helper is one StringBuilder chain or one call on an object passed in.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.media3.common.util.Log;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.SettingsActivity;

import java.util.HashMap;

public abstract class UiHelpers {
    /**
     * i is the dialog theme's resource id, and str becomes the title.
     */
    public static AlertDialog.Builder createTitledBuilder(SettingsActivity settingsActivity, int i, String str) {
        return new AlertDialog.Builder(settingsActivity, i).setTitle(str);
    }

    /**
     * The int comes first in the signature but is appended after the string: appendInt(3, "item ")
     * gives "item 3".
     */
    public static String appendInt(int i, String str) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String appendIntAndString(int i, String str, String str2) {
        return new StringBuilder(str).append(i).append(str2).toString();
    }

    /**
     * Appends the label to the caller's builder, changing it. The label is the one RecyclerView
     * builds for its exception messages (its own exceptionLabel is not public): the view, its
     * adapter, layout manager and context.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return sb.toString();
    }

    public static String concat(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }

    public static String concat3(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }

    /**
     * Changes the caller's builder in place before returning its text.
     */
    public static String appendBoth(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Returns the builder still open, so the caller can append more before calling toString.
     */
    public static StringBuilder startBuilder(int i, String str, String str2) {
        return new StringBuilder(str).append(i).append(str2);
    }

    /**
     * str2 is the log tag, and the message is str followed by i.
     */
    public static void logWarning(int i, String str, String str2) {
        Log.w(str2, new StringBuilder(str).append(i).toString());
    }

    /**
     * Stores two entries in one call, with the ints boxed to Integer. If str and str2 are equal,
     * the key ends up holding i2.
     */
    public static void putPair(int i, HashMap hashMap, String str, int i2, String str2) {
        hashMap.put(str, i);
        hashMap.put(str2, i2);
    }

    /**
     * Creates the dialog with the negative button and passes it with i to showWithSelection.
     * Nothing here calls show.
     */
    public static void setNegativeButtonAndShow(AlertDialog.Builder builder, String str, DialogInterface.OnClickListener onClickListener, int i) {
        DialogUtils.showWithSelection(builder.setNegativeButton(str, onClickListener).create(), i);
    }

    /**
     * str3 is the log tag, and the message is str followed by str2.
     */
    public static void logWarningWith(String str, String str2, String str3) {
        Log.w(str3, new StringBuilder(str).append(str2).toString());
    }

    /**
     * Converts a 1-based index to 0-based, so 5 gives 4 and -1 gives -2. Zero throws a
     * NullPointerException through throw null.
     */
    public static int toZeroBased(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }
}
