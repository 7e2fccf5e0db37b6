/*
 * Caches the views of one poster cell, looked up once by id from the item view so that binding can
 * use the fields directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.R;

public final class PosterViewHolder {
        public final ImageView posterImage;
        public final TextView title;
        public final ProgressBar progress;
        public final TextView watched;
        public final TextView badgeSub;
        public final ImageView reminder;
        public final TextView rating;
        public final View titleContainer;

        /**
         * findViewById returns null for an id missing from the layout, and the matching field then
         * stays null.
         */
        public PosterViewHolder(View itemView) {
            posterImage = itemView.findViewById(R.id.poster_image);
            title = itemView.findViewById(R.id.poster_title);
            progress = itemView.findViewById(R.id.poster_progress);
            watched = itemView.findViewById(R.id.poster_watched);
            badgeSub = itemView.findViewById(R.id.poster_badge_sub);
            rating = itemView.findViewById(R.id.poster_rating);
            reminder = itemView.findViewById(R.id.poster_reminder);
            titleContainer = itemView.findViewById(R.id.poster_title_container);
        }
    }
