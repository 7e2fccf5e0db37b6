/*
 * Holds a MovieActivity together with a kind byte and has no behaviour; the kind is not
 * interpreted here.
 */
package unnamed;

import com.pelvavex.app.MovieActivity;

public final class MovieActivityRef {
    public final MovieActivity activity;
    public final byte kind;

    public MovieActivityRef(MovieActivity movieActivity, byte kind) {
        this.kind = kind;
        this.activity = movieActivity;
    }
}
