/*
 * Keeps the right compound drawable in step with the text. A TextWatcher calls updateClearIcon
 * after each edit, and the constructor calls it once for any text already set. onTouchEvent treats
 * a touch inside the right padding as a tap on the icon while that icon is showing. The left, top
 * and bottom drawables are passed through unchanged.
 */
package com.seltarel.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.seltarel.oa.R;

/**
 * An EditText that shows a clear icon at its right end while it holds text; a tap on the icon
 * empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If the drawable cannot be loaded this stays null, and updateClearIcon then only ever
        // sets a null right drawable.
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.base_ic_input_clear);
        if (mClearDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they must be set or the icon
            // has no size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = getText() != null && getText().length() > 0 ? mClearDrawable : null;
        // The drawables are reset only on a real change, not on every keystroke.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The identity check ignores any other right drawable a caller sets. getTotalPaddingRight
        // includes the icon's width, so a touch anywhere from the icon's left edge to the view's
        // end counts.
        if (right != null && right == mClearDrawable && isEnabled()
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Only the release clears the text. setText("") then fires the watcher, which removes
            // the icon.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // The down and move events are consumed too, so a tap on the icon does not reach the
            // EditText.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
