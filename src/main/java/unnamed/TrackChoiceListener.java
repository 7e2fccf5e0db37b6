/*
 * Dialog choice handler that opens the subtitle search dialog on the holder's activity with the
 * stored key and value. Every action code leads to the same call, and the index of the chosen item
 * is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.PlayerActivity;

public final class TrackChoiceListener
implements DialogInterface.OnClickListener {

    /**
     * Only recorded; codes 0, 1 and all others lead to the same call.
     */
    public final byte action;

    public final SubtitleSearchHolder holder;

    public final String key;

    public final String value;

    public TrackChoiceListener(SubtitleSearchHolder holder, String key, String value, byte action) {
        this.action = action;
        this.holder = holder;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        byte action;
        String key;
        SubtitleSearchHolder holder;
        action = this.action;
        key = this.key;
        holder = this.holder;
        String value = this.value;
        switch (action) {
            // The cast assumes holder.activity is a PlayerActivity; any other activity throws
            // ClassCastException.
            case 0: {
                ((PlayerActivity) holder.activity).showSubtitleSearchDialog(key, value);
                return;
            }
            case 1: {
                key = this.key;
                holder = this.holder;
                ((PlayerActivity) holder.activity).showSubtitleSearchDialog(key, value);
                return;
            }
            default: {
                key = this.key;
                holder = this.holder;
                ((PlayerActivity) holder.activity).showSubtitleSearchDialog(key, value);
                return;
            }
        }
    }
}
