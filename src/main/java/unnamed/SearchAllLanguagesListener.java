/*
 * Handles a button in the subtitle search dialog by calling into the owner's PlayerActivity, so
 * the search for source runs with the chosen language scope and keeps the all flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

/**
 * With action 0 it opens the language picker and continues through MultiTaskRunnable. Any other
 * value searches every language at once. Either way, owner.activity must be a PlayerActivity.
 */
public final class SearchAllLanguagesListener implements DialogInterface.OnClickListener {

    public final byte action;

    public final SubtitleSearchHolder owner;

    public final String source;

    public final boolean all;

    public SearchAllLanguagesListener(SubtitleSearchHolder subtitleSearchDialogHolder, String str, boolean z, byte b) {
        this.action = b;
        this.owner = subtitleSearchDialogHolder;
        this.source = str;
        this.all = z;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.owner.activity;
                // The task carries owner, source and all, so the search can run with the same
                // inputs after a language is picked.
                MultiTaskRunnable task = new MultiTaskRunnable(this.owner, this.source, this.all, (byte) 2);
                Set activeTokens = PlayerActivity.activeTokens;
                playerActivity.showSubtitleLanguageDialog(task);
                return;
            default:
                PlayerActivity allLanguagesActivity = (PlayerActivity) this.owner.activity;
                // The field is set before searching, so the activity records ALL as its current
                // subtitle language.
                allLanguagesActivity.subtitleLanguage = "ALL";
                allLanguagesActivity.searchSubtitles(this.source, "ALL", this.all);
                return;
        }
    }
}
