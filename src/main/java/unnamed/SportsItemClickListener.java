/*
 * Routes list clicks on the sports screen by mode. Mode 0 passes the clicked position to
 * filterFixtures. Any other mode treats the position as an index into visibleFixtures and tunes
 * that MatchupItem.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.SportsCenterActivity;

import java.util.ArrayList;

public final class SportsItemClickListener implements AdapterView.OnItemClickListener {
    public final byte mode;
    public final SportsCenterActivity activity;

    public SportsItemClickListener(SportsCenterActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                this.activity.filterFixtures(position);
                break;
            default:
                final ArrayList visibleFixtures = this.activity.visibleFixtures;
                // Positions outside 0 to size-1 are ignored; for example, position 5 with five
                // fixtures does nothing.
                if (position < 0) break;
                if (position >= visibleFixtures.size()) break;
                this.activity.tuneFixture((MatchupItem) visibleFixtures.get(position));
                break;
        }
    }
}
