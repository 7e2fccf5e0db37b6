/*
 * Builds an Android Typeface from font sources, either content URIs opened through the
 * ContentResolver or font resources listed in a FontInfo. Both methods feed each font that loads
 * into one FontFamily.Builder. That builder is created from the first font that loads and extended
 * with the rest. The family is then wrapped in a custom-fallback Typeface styled weight 400,
 * upright. A font that fails with IOException is skipped. Any other exception, or an input where
 * no font loads (an empty array, for instance), makes the method return null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class FontTypefaceLoader extends TypefaceCompatBase {
    @Override
    public final Typeface createFromFontUris(Context context, FontUri[] fontUriArr) {
        FontFamily.Builder builder = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            int length = fontUriArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                FontUri fontUri = fontUriArr[i];
                try {
                    // Opens each URI read-only. A null descriptor skips that entry. An IOException
                    // from opening, building or closing goes to the inner catch, which skips only
                    // that font.
                    ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(fontUri.uri, "r", null);
                    if (openFileDescriptor != null) {
                        try {
                            Font font = new Font.Builder(openFileDescriptor).setWeight(fontUri.weight).setSlant(fontUri.italic ? 1 : 0).setTtcIndex(fontUri.ttcIndex).build();
                            // FontFamily.Builder needs an initial font, so the builder is created
                            // from the first font that loads and later fonts are added to it.
                            if (builder == null) {
                                builder = new FontFamily.Builder(font);
                            } else {
                                builder.addFont(font);
                            }
                        } catch (Throwable th) {
                            // The descriptor is closed before the failure is rethrown, with any
                            // close error attached as suppressed. An IOException then skips only
                            // this font, while other exceptions reach the outer catch and make the
                            // method return null.
                            try {
                                openFileDescriptor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    }
                    if (openFileDescriptor != null) {
                        openFileDescriptor.close();
                    }
                } catch (IOException unused) {
                }
                i++;
            }
            if (builder != null) {
                FontFamily family = builder.build();
                // Weight 400 with slant 0 is the regular upright style the fallback typeface
                // reports.
                FontStyle fontStyle = new FontStyle(400, 0);
                return new Typeface.CustomFallbackBuilder(family).setStyle(fontStyle).build();
            }
            return null;
        } catch (Exception unused2) {
            return null;
        }
    }

    @Override
    public final Typeface createFromFontInfo(Context context, FontInfo fontInfo, Resources resources) {
        try {
            FontFile[] fontFileArr = fontInfo.files;
            int length = fontFileArr.length;
            FontFamily.Builder builder = null;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                FontFile fontFile = fontFileArr[i];
                try {
                    // Same scheme as for URIs, but fonts come from resource ids and also carry
                    // their variation settings.
                    Font font = new Font.Builder(resources, fontFile.resourceId).setWeight(fontFile.weight).setSlant(fontFile.italic ? 1 : 0).setTtcIndex(fontFile.ttcIndex).setFontVariationSettings(fontFile.variationSettings).build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException unused) {
                }
                i++;
            }
            if (builder != null) {
                FontFamily family = builder.build();
                FontStyle fontStyle = new FontStyle(400, 0);
                return new Typeface.CustomFallbackBuilder(family).setStyle(fontStyle).build();
            }
            return null;
        } catch (Exception unused2) {
            return null;
        }
    }
}
