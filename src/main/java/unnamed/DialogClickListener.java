/*
 * Handles a dialog click in one of three ways, chosen by kind. Kind 0 saves the clicked index as
 * the movie sort mode and reloads the movie favorites. Kind 1 runs the stored Runnable. Any other
 * kind saves the index as the series sort mode and reloads the series favorites category. The
 * target must be the type its kind expects, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.Set;
import java.util.regex.Pattern;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                MovieActivity activityLink = (MovieActivity) target;
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                // The dialog is dismissed before the sort mode is saved and the list reloaded; the
                // kind 1 path never dismisses it.
                dialogInterface.dismiss();
                // The clicked position i is saved as the sort mode as it is, so the dialog's item
                // order must match the sort mode numbering.
                Preconditions.setMovieSortMode(activityLink, i);
                activityLink.updateSortLabel();
                activityLink.loadMovies("favorites");
                break;
            case 1:
                Runnable runnable = (Runnable) target;
                Set set = PlayerActivity.activeTokens;
                runnable.run();
                break;
            default:
                SeriesActivity activityLink2 = (SeriesActivity) target;
                Pattern pattern2 = SeriesActivity.yearPattern;
                dialogInterface.dismiss();
                Preconditions.setSeriesSortMode(activityLink2, i);
                activityLink2.loadCategory("favorites");
                break;
        }
    }

    public DialogClickListener(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }
}
