/*
 * Reshapes the background each time the view's size changes. A plain ColorDrawable is swapped for
 * a GradientDrawable of the same color, and any GradientDrawable gets a corner radius of half the
 * height. Other background kinds are left as they are.
 */
package com.seltarel.oa.ui.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose solid background is drawn as a pill (the chat time labels).
 */
public class RoundTextView extends AppCompatTextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable background = getBackground();
        // After the first swap the background is already a GradientDrawable, so later size changes
        // skip this branch and only update the radius.
        if (background instanceof ColorDrawable) {
            GradientDrawable round = new GradientDrawable();
            round.setColor(((ColorDrawable) background).getColor());
            setBackground(round);
            background = round;
        }
        // Half the height makes both ends semicircles; a 48 px tall label gets radius 24 px.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(h / 2f);
        }
    }
}
