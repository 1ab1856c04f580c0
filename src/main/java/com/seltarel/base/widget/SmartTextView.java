/*
 * Ties visibility to the text. Every setText path ends in refreshVisibility, and the constructor
 * runs it once more after construction. Any visibility a caller sets by hand is replaced at the
 * next setText.
 */
package com.seltarel.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView that is gone while its text is empty and shows again once it has text. */
public class SmartTextView extends AppCompatTextView {

    public SmartTextView(Context context) {
        this(context, null);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshVisibility();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        refreshVisibility();
    }

    private void refreshVisibility() {
        // isEmpty is true for both null and length 0. Whitespace counts as text, so "  " stays
        // visible.
        int visibility = TextUtils.isEmpty(getText()) ? GONE : VISIBLE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }
}
