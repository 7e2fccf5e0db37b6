/*
 * Applies focus styling for two uses, picked by kind. With kind 0, target is a GradientDrawable
 * outline, index a base stroke width and extra a title TextView. Gaining focus thickens the stroke
 * in the theme focus color, whitens the title and scales the view to 1.08. Losing focus restores a
 * thinner translucent stroke, grey text and normal scale. With any other kind, target is the
 * SearchActivity, extra the result list and index the category. Gaining focus fills the hero panel
 * with a summary of that category; losing focus changes nothing.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Focus listener shared by a tile outline highlight ({@code kind} 0) and the
 * search result category cards (any other {@code kind}).
 */
public final class FocusChangeListener2 implements View.OnFocusChangeListener {
    public final Object target;
    public final int index;
    public final Object extra;
    public final byte kind;

    public FocusChangeListener2(Object target, int index, Object extra, byte kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0: {
                final android.graphics.drawable.GradientDrawable outline = (android.graphics.drawable.GradientDrawable) target;
                final int strokeBase = index;
                final android.widget.TextView title = (android.widget.TextView) extra;
                if (hasFocus) {
                    // The stroke scales from the base width: a base of 4 gives Math.round(10.0) =
                    // 10 px focused and 6 px unfocused.
                    outline.setStroke(Math.round(strokeBase * 2.5f),
                            ThemeDrawables.getFocusColor(v.getContext()));
                    title.setTextColor(0xFFFFFFFF);
                    v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(120).start();
                } else {
                    outline.setStroke(Math.round(strokeBase * 1.5f), 0x33FFFFFF);
                    title.setTextColor(0xFFE0E0E2);
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).start();
                }
                break;
            }
            default: {
                SearchActivity self = (SearchActivity) target;
                final ArrayList list = (ArrayList) extra;
                final int category = index;
                if (hasFocus) {
                    // The hero color is the palette entry at the current focus-color index.
                    int c = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(self)];
                    self.applyHeroStyle(c);
                    // This branch hides the artwork and never shows it again.
                    if (self.heroArtworkContainer != null)
                        self.heroArtworkContainer.setVisibility(android.view.View.GONE);
                    // Category 1 means movies and 2 means TV shows; any other value is treated as
                    // live channels, and the type tag follows the same mapping.
                    String typeName = category == 1 ? "Movies"
                            : (category == 2 ? "TV Shows" : "Live Channels");
                    // Each hero view is null-checked separately, so absent views are skipped.
                    if (self.heroTitle != null) {
                        // For example, 12 movie results give "All Movies (12)".
                        self.heroTitle.setText("All " + typeName + " (" + list.size() + ")");
                    }
                    if (self.heroTypeTag != null) {
                        self.heroTypeTag.setText(category == 1 ? "MOVIES"
                                : (category == 2 ? "SERIES" : "LIVE TV"));
                        self.styleHeroTags(c);
                    }
                    if (self.heroMeta != null) {
                        self.heroMeta.setTextColor(c);
                        self.heroMeta.setText(list.size() + " matching titles found");
                    }
                    if (self.heroServersText != null) {
                        // Locale.US keeps the lowercasing independent of the device locale, which
                        // matters for locales with special case rules such as Turkish.
                        self.heroServersText.setText(
                                "\u2022 Press OK to expand full " + typeName.toLowerCase(Locale.US) + " grid");
                    }
                    if (self.heroPlot != null) {
                        self.heroPlot.setText("View all " + list.size() + " "
                                + typeName.toLowerCase(Locale.US) + " matching your search across all playlists.");
                    }
                }
            }
        }
    }
}
