package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;

/**
 * Every factory reads the saved palette index when it is called and bakes that color into the
 * drawable it returns. Drawables already built keep the old color after the setting changes, so
 * they must be built again.
 */
public abstract class ThemeDrawables {
    // 10 color focus palette, indexed by the saved "focusColor" setting
    public static final int[] palette = {
        Color.rgb(245, 184, 46),   // 1. TV+ Warm Gold (Default)
        Color.rgb(255, 255, 255),  // 2. Monochrome Titanium
        Color.rgb(0, 229, 255),    // 3. Electric Cyan
        Color.rgb(52, 211, 153),   // 4. Emerald Mint
        Color.rgb(186, 230, 253),  // 5. Nordic Ice
        Color.rgb(251, 113, 133),  // 6. Neon Rose
        Color.rgb(251, 191, 36),   // 7. Sunset Amber
        Color.rgb(192, 132, 252),  // 8. Royal Violet
        Color.rgb(245, 230, 211),  // 9. Matte Champagne
        Color.rgb(248, 113, 113)   // 10. Crimson Ruby
    };
    /**
     * Parallel to palette: entry i names palette[i], so both arrays must keep the same length and
     * order.
     */
    public static final String[] colorNames = {
        "TV+ Warm Gold", 
        "Monochrome Titanium", 
        "Electric Cyan", 
        "Emerald Mint", 
        "Nordic Ice", 
        "Neon Rose", 
        "Sunset Amber", 
        "Royal Violet", 
        "Matte Champagne", 
        "Crimson Ruby"
    };

    /**
     * Always returns an index inside palette. A missing setting gives 0, the first color. An
     * out-of-range stored value is clamped, for example 12 becomes 9 and -3 becomes 0.
     */
    public static int getFocusColorIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE);
        int val = prefs.getInt("focusColor", 0);
        return Math.max(0, Math.min(palette.length - 1, val));
    }

    /**
     * Indexes palette with the clamped value, so a bad stored setting cannot go out of bounds.
     */
    public static int getFocusColor(Context context) {
        return palette[getFocusColorIndex(context)];
    }

    // A. Button 3D Đa Năng (oval, nền tối, viền 2.5dp theo palette index khi focus)
    public static StateListDrawable createButtonDrawable(Activity activity) {
        int paletteIdx = getFocusColorIndex(activity);
        int strokeColor = palette[paletteIdx];

        // Focused state
        GradientDrawable gdUnfocused = new GradientDrawable();
        // This drawable is the one registered for state_focused below. gdFocused is the default
        // entry.
        gdUnfocused.setShape(GradientDrawable.OVAL);
        gdUnfocused.setColor(activity.getResources().getColor(R.color.ui_surface_button)); // Elegant dark neutral solid
        // Stroke widths are rounded to whole pixels. For example, 2.5dp at density 1.0 rounds 2.5
        // up to 3px, and at density 1.5 it gives 3.75, which rounds to 4px.
        gdUnfocused.setStroke(Math.round(toPixels(activity, 2.5f)), strokeColor); // Thick 2.5dp Cyber Color stroke

        // Default state
        GradientDrawable gdFocused = new GradientDrawable();
        gdFocused.setShape(GradientDrawable.OVAL);
        // Default look: a translucent dark fill at alpha 51 with a 1dp white border at alpha 38.
        gdFocused.setColor(Color.argb(51, 36, 36, 42)); // Transparent dark overlay
        gdFocused.setStroke(Math.round(toPixels(activity, 1.0f)), Color.argb(38, 255, 255, 255)); // Subtle 1dp white border

        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // everything, so the default entry must stay last.
        sld.addState(new int[] { android.R.attr.state_focused }, gdUnfocused);
        sld.addState(new int[] {}, gdFocused);

        return sld;
    }

    // B. Modal Frosted Drawable (Xám đen mờ bo 20dp viền trắng mờ 1dp)
    public static GradientDrawable createDialogBackground(Activity activity) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.argb(220, 42, 42, 45));
        // Same fill, stroke and alpha as createPopupDrawable called with a 20dp radius.
        gradientDrawable.setCornerRadius(toPixels(activity, 20.0f));
        // Highly transparent crisp stroke
        gradientDrawable.setStroke(Math.round(toPixels(activity, 1.0f)), Color.argb(48, 255, 255, 255));
        return gradientDrawable;
    }

    // C. Card StateListDrawable (Nền glassmorphism tối + bo góc tùy chỉnh + hiệu ứng Cyber Neon khi Focus)
    public static StateListDrawable createCardDrawable(Context context, float cornerRadiusDp) {
        int activeColor = getFocusColor(context);

        // Focused state (thick cyber neon border)
        GradientDrawable gdFocused = new GradientDrawable();
        gdFocused.setColor(Color.argb(235, 24, 24, 28)); // Glassmorphism dark fill
        gdFocused.setCornerRadius(toPixels(context, cornerRadiusDp));
        gdFocused.setStroke(Math.round(toPixels(context, 3.0f)), activeColor);

        // Lower/Unfocused state (subtle transparent glass fill, soft border)
        GradientDrawable gdUnfocused = new GradientDrawable();
        gdUnfocused.setColor(Color.argb(200, 20, 20, 25));
        gdUnfocused.setCornerRadius(toPixels(context, cornerRadiusDp));
        gdUnfocused.setStroke(Math.round(toPixels(context, 1.0f)), Color.argb(26, 255, 255, 255));

        StateListDrawable sld = new StateListDrawable();
        // Focused is listed before selected and activated, so a card that is both focused and
        // selected shows the palette border, not the popup style.
        sld.addState(new int[] { android.R.attr.state_focused }, gdFocused);
        sld.addState(new int[] { android.R.attr.state_selected }, createPopupDrawable(context, cornerRadiusDp));
        sld.addState(new int[] { android.R.attr.state_activated }, createPopupDrawable(context, cornerRadiusDp));
        sld.addState(new int[] {}, gdUnfocused);

        return sld;
    }

    // D. Panel Drawable (Khung viền rộng 3dp màu palette động bo 16dp)
    public static GradientDrawable createPanelDrawable(Context context) {
        int paletteIdx = getFocusColorIndex(context);
        int strokeColor = palette[paletteIdx];

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.argb(240, 18, 18, 22)); // Slightly darker fill
        gradientDrawable.setCornerRadius(toPixels(context, 16.0f));
        gradientDrawable.setStroke(Math.round(toPixels(context, 3.0f)), strokeColor); // 3dp Cyber Neon border
        return gradientDrawable;
    }

    // D2. Selectable Cinematic Card (neon border on focus, popup style when selected or activated)
    public static StateListDrawable createSelectableCardDrawable(Context context, float cornerRadius) {
        int paletteIdx = getFocusColorIndex(context);
        int accentColor = palette[paletteIdx];

        // 1. Focused state: Deep glassmorphism card with Cyber-accent border (3dp)
        GradientDrawable gdChecked = new GradientDrawable();
        // Registered for state_focused below despite the gdChecked name; no checked state is
        // added.
        gdChecked.setColor(Color.argb(240, 24, 24, 30)); // Elegant dark glassmorphism
        gdChecked.setCornerRadius(toPixels(context, cornerRadius));
        gdChecked.setStroke(Math.round(toPixels(context, 3.0f)), accentColor); // Cyber-colored border

        // 2. Default state: subtle glass surface border (1dp white-translucent)
        GradientDrawable gdUnchecked = new GradientDrawable();
        gdUnchecked.setColor(Color.argb(160, 17, 17, 21));
        gdUnchecked.setCornerRadius(toPixels(context, cornerRadius));
        gdUnchecked.setStroke(Math.round(toPixels(context, 1.0f)), Color.argb(20, 255, 255, 255));

        StateListDrawable sld = new StateListDrawable();
        // Same order as createCardDrawable: focus wins over selected and activated, and the empty
        // set stays last.
        sld.addState(new int[] { android.R.attr.state_focused }, gdChecked);
        sld.addState(new int[] { android.R.attr.state_selected }, createPopupDrawable(context, cornerRadius));
        sld.addState(new int[] { android.R.attr.state_activated }, createPopupDrawable(context, cornerRadius));
        sld.addState(new int[] {}, gdUnchecked);

        return sld;
    }

    // D3. Search Item Drawable (bo 16dp, viền palette 2.5dp khi focus, nền sáng hơn khi lighter = true)
    public static StateListDrawable createSearchItemDrawable(SearchActivity activity, boolean lighter) {
        int accentColor = palette[getFocusColorIndex(activity)];

        // Focused state
        GradientDrawable gdFocused = new GradientDrawable();
        // With lighter set, both states use fixed opaque hex colors instead of the translucent
        // dark fills.
        gdFocused.setColor(lighter ? Color.parseColor("#36394A") : Color.argb(235, 24, 24, 28));
        gdFocused.setCornerRadius(toPixels(activity, 16.0f));
        gdFocused.setStroke(Math.round(toPixels(activity, 2.5f)), accentColor);

        // Default state
        GradientDrawable gdUnfocused = new GradientDrawable();
        if (lighter) {
            gdUnfocused.setColor(Color.parseColor("#2E3142"));
            gdUnfocused.setStroke(Math.round(toPixels(activity, 1.0f)), Color.parseColor("#42465C"));
        } else {
            gdUnfocused.setColor(Color.argb(200, 20, 20, 25));
            gdUnfocused.setStroke(Math.round(toPixels(activity, 1.0f)), Color.argb(26, 255, 255, 255));
        }
        gdUnfocused.setCornerRadius(toPixels(activity, 16.0f));

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_focused }, gdFocused);
        sld.addState(new int[] {}, gdUnfocused);

        return sld;
    }

    // E. Dynamic Search Result Tile Drawable (Tối giản, viền neon 2.5dp focused, màu trong suốt khi không focus)
    public static StateListDrawable createTileDrawable(Context context) {
        int activeColor = getFocusColor(context);

        // Focused state: Highly matching dark fill + neon border
        GradientDrawable gdFocused = new GradientDrawable();
        gdFocused.setColor(Color.argb(255, 20, 20, 26)); // Deep cinematic matching color
        gdFocused.setCornerRadius(toPixels(context, 14.0f));
        gdFocused.setStroke(Math.round(toPixels(context, 2.5f)), activeColor);

        // Selected state: primary surface fill without border
        GradientDrawable gdSelected = new GradientDrawable();
        gdSelected.setColor(context.getResources().getColor(R.color.ui_surface_primary));
        gdSelected.setCornerRadius(toPixels(context, 14.0f));

        // Unfocused state: transparent background
        GradientDrawable gdUnfocused = new GradientDrawable();
        // Transparent with no stroke, so an unfocused, unselected tile shows only what lies behind
        // it.
        gdUnfocused.setColor(Color.TRANSPARENT);
        gdUnfocused.setCornerRadius(toPixels(context, 14.0f));

        StateListDrawable sld = new StateListDrawable();
        // Focus is checked before selection, so a focused and selected tile shows the bordered
        // look.
        sld.addState(new int[] { android.R.attr.state_focused }, gdFocused);
        sld.addState(new int[] { android.R.attr.state_selected }, gdSelected);
        sld.addState(new int[] {}, gdUnfocused);

        return sld;
    }

    // F. Header Drawable (Nền ui_background bo góc 14dp + viền 3dp màu theo palette)
    public static GradientDrawable createHeaderDrawable(Context context) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(context.getResources().getColor(R.color.ui_background));
        border.setCornerRadius(toPixels(context, 14.0f));
        border.setStroke(Math.round(toPixels(context, 3.0f)), palette[getFocusColorIndex(context)]);
        return border;
    }

    // F2. Nền tối pha nhẹ màu palette, chỉ bo 2 góc dưới 11dp
    public static GradientDrawable createTopRoundedDrawable(Context context) {
        GradientDrawable d = new GradientDrawable();
        int color = palette[getFocusColorIndex(context)];
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Mixes about 10% of the palette color into a dark base of 18, 18, 22, using channel =
        // (c*25 + base*230) / 255. For Warm Gold (245, 184, 46) this gives (40, 34, 24). No
        // channel can exceed 44.
        int bgR = (r * 25 + 18 * 230) / 255;
        int bgG = (g * 25 + 18 * 230) / 255;
        int bgB = (b * 25 + 22 * 230) / 255;
        d.setColor(Color.argb(255, bgR, bgG, bgB));
        float radius = toPixels(context, 11.0f);
        // Radii go in x/y pairs clockwise from top-left. The top corners stay square, and only the
        // two bottom corners get 11dp.
        d.setCornerRadii(new float[]{ 0, 0, 0, 0, radius, radius, radius, radius });
        return d;
    }

    // H. Reusable Rounded Rect Drawable (viền 2.5dp màu palette, bo góc tùy chỉnh)
    public static GradientDrawable createOutlinedDrawable(Context context, float radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(Color.argb(255, 20, 20, 26));
        d.setCornerRadius(toPixels(context, radiusDp));
        d.setStroke(Math.round(toPixels(context, 2.5f)), palette[getFocusColorIndex(context)]);
        return d;
    }

    // I. Accent Button Drawable (Nút nền màu accent, viền trắng khi focus)
    public static StateListDrawable createAccentButtonDrawable(Context context) {
        int color = palette[getFocusColorIndex(context)];
        GradientDrawable gdFocused = new GradientDrawable();
        gdFocused.setColor(color);
        gdFocused.setCornerRadius(toPixels(context, 20.0f));
        gdFocused.setStroke(Math.round(toPixels(context, 2.5f)), Color.WHITE); // Crisp white stroke when focused

        // Both states share the same fill, so focus is shown only by the white stroke.
        GradientDrawable gdUnfocused = new GradientDrawable();
        gdUnfocused.setColor(color);
        gdUnfocused.setCornerRadius(toPixels(context, 20.0f));

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_focused }, gdFocused);
        sld.addState(new int[] {}, gdUnfocused);
        return sld;
    }

    // J. Indicator Drawable (thanh bo góc 4dp màu palette)
    public static GradientDrawable createIndicatorDrawable(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(palette[getFocusColorIndex(context)]);
        shape.setCornerRadius(toPixels(context, 4.0f));
        return shape;
    }

    // K. Card Border Drawable (nền tối, viền mảnh 1dp màu cố định)
    public static GradientDrawable createCardBorderDrawable(BrowserActivity activity) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.rgb(22, 22, 28));
        // Fixed colors; unlike most factories here, this one ignores the palette setting.
        shape.setStroke((int) Math.round(toPixels(activity, 1f)), Color.rgb(36, 36, 44));
        shape.setCornerRadius(toPixels(activity, 14f));
        return shape;
    }

    // K2. Browser Search/URL Input Drawable (viền 1.5dp màu palette, bo góc 14dp)
    public static GradientDrawable createInputDrawable(BrowserActivity activity) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.rgb(28, 28, 36));
        shape.setStroke((int) Math.round(toPixels(activity, 1.5f)), palette[getFocusColorIndex(activity)]);
        shape.setCornerRadius(toPixels(activity, 14f));
        return shape;
    }

    // K3. Browser Quick URL Chip Drawable (nền palette mờ, viền mảnh 1dp màu palette, bo góc 6dp)
    public static GradientDrawable createUrlChipDrawable(BrowserActivity activity) {
        int color = palette[getFocusColorIndex(activity)];
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The fill is the palette color at alpha 38 of 255, roughly 15% opacity. The stroke uses
        // the same color at full opacity.
        shape.setColor(Color.argb(38, Color.red(color), Color.green(color), Color.blue(color)));
        shape.setStroke((int) Math.round(toPixels(activity, 1f)), color);
        shape.setCornerRadius(toPixels(activity, 6f));
        return shape;
    }

    // L. Ghost/Focusable Button Drawable (Nút trong suốt, viền 1.5dp màu palette khi focus)
    public static StateListDrawable createGhostButtonDrawable(Activity activity) {
        int color = palette[getFocusColorIndex(activity)];
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setColor(Color.TRANSPARENT);
        normal.setCornerRadius(toPixels(activity, 8f));

        // Focused gets a faint white fill at alpha 32 plus the palette stroke. Normal is fully
        // transparent with no stroke.
        GradientDrawable focused = new GradientDrawable();
        focused.setShape(GradientDrawable.RECTANGLE);
        focused.setColor(Color.argb(32, 255, 255, 255));
        focused.setCornerRadius(toPixels(activity, 8f));
        focused.setStroke((int) Math.round(toPixels(activity, 1.5f)), color);

        StateListDrawable sel = new StateListDrawable();
        sel.addState(new int[]{android.R.attr.state_focused}, focused);
        sel.addState(new int[]{}, normal);
        return sel;
    }

    // M. Overlay Drawable (nền tối bo 20dp, viền 3dp màu palette)
    public static GradientDrawable createOverlayDrawable(Context context) {
        int activeColor = getFocusColor(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.argb(235, 24, 24, 28));
        shape.setCornerRadius(toPixels(context, 20.0f));
        shape.setStroke(Math.round(toPixels(context, 3.0f)), activeColor);
        return shape;
    }

    // N. Popup Drawable (nền xám đen mờ, viền trắng mờ 1dp, bo góc tùy chỉnh)
    public static GradientDrawable createPopupDrawable(Context context, float radiusDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.argb(220, 42, 42, 45)); // Translucent dark slate
        shape.setCornerRadius(toPixels(context, radiusDp));
        shape.setStroke(Math.round(toPixels(context, 1.0f)), Color.argb(48, 255, 255, 255));
        return shape;
    }

    // O. Label/Tooltip Drawable (nền kính tối mờ bo 20dp, viền trắng rất mờ 1dp)
    public static GradientDrawable createTooltipDrawable(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.argb(160, 17, 17, 21)); // Transparent dark glass
        shape.setCornerRadius(toPixels(context, 20.0f));
        shape.setStroke(Math.round(toPixels(context, 1.0f)), Color.argb(18, 255, 255, 255));
        return shape;
    }

    /**
     * Converts dp to pixels as dp × density, for example 3dp at density 2.0 is 6px. The float is
     * returned unrounded: stroke callers round it, while corner radii use it as is.
     */
    public static float toPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density;
    }
}
