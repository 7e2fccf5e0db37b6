package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.BrowserActivity;

/**
 * Positive button of the live browser's "no custom groups yet" dialog (kind 0): opens the
 * create-group dialog, which adds the channel to the group it creates.
 */
public final class ChannelDialogAction implements DialogInterface.OnClickListener {
    public final byte kind;
    public final BrowserActivity activity;
    public final MediaItem2 channel;

    public ChannelDialogAction(BrowserActivity activity, MediaItem2 channel, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            default:
                // The channel id is the key the new group receives.
                this.activity.showCreateGroupDialog(this.channel.id);
                return;
        }
    }
}
