package com.seltarel.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An input field with suggestions (an AutoCompleteTextView) that puts its cursor after the last
 * character whenever it takes focus, so typing continues what is already there.
 */
public class CursorEditText extends AppCompatAutoCompleteTextView {

    public CursorEditText(Context context) {
        super(context);
    }

    public CursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows this text while the field is empty. */
    public void setCustomHint(String hint) {
        setHint(hint);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getText() != null) {
            setSelection(getText().length());
        }
    }
}
