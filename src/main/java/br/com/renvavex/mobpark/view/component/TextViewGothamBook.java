/*
 * A TextView that takes Gotham-Book.otf from the assets through TypefaceSpan's shared cache, so
 * all instances reuse one loaded font.
 */
package br.com.renvavex.mobpark.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView na fonte Gotham Book (assets/fonts).
 */
public class TextViewGothamBook extends TextView {

    public TextViewGothamBook(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceSpan.getTypeface(context, "Gotham-Book.otf"));
    }
}
