/*
 * A text span that applies one font from assets/fonts to measuring and drawing. The font is
 * resolved once per span through a static cache, so each font file is loaded from assets only on
 * first use.
 */
package br.com.renvavex.mobpark.view.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Span that draws its text in a font read from assets/fonts; each font is loaded once.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Keyed by the file name under fonts/. Entries are never removed, so a font stays loaded for
     * the life of the process.
     */
    private static HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

    private Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        mTypeface = getTypeface(context, typefaceName);
    }

    public static Typeface getTypeface(Context context, String typefaceName) {
        Typeface typeface = sTypefaceCache.get(typefaceName);
        if (typeface == null) {
            // Uses the application context's assets, so the cache keeps no activity reachable.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/" + typefaceName);
            sTypefaceCache.put(typefaceName, typeface);
        }
        return typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // OR keeps the paint's existing flags and only adds subpixel positioning.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
