/*
 * Dialog click listener that starts playback on MovieDetailActivity and ignores which button was
 * pressed. Mode 0 calls playMovie(false), and every other mode calls playMovie(true), so one class
 * serves both dialog choices.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.MovieDetailActivity;

public final class MovieDetailDialogListener implements DialogInterface.OnClickListener {
    public final byte mode;
    public final MovieDetailActivity activity;

    public MovieDetailDialogListener(MovieDetailActivity movieDetailActivity, byte mode) {
        this.mode = mode;
        this.activity = movieDetailActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                int noValue = MovieDetailActivity.NO_VALUE;
                this.activity.playMovie(false);
                break;
            default:
                int noValueDefault = MovieDetailActivity.NO_VALUE;
                this.activity.playMovie(true);
                break;
        }
    }
}
