/*
 * Checks BaseDialog.Builder through a small subclass written the way the app's dialogs are: it
 * sets a layout, registers click targets by id and handles clicks in onClick. The first test shows
 * that the text, color, gravity and cancelable flag set on the builder reach the dialog built by
 * show, that the builder keeps that dialog, and that a click dismisses it. The second test shows
 * that the cancelable flag decides whether back closes the dialog.
 */
package com.seltarel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /** A builder as the app's dialogs write them: layout, click targets and onClick. */
    static final class TextDialogBuilder extends BaseDialog.Builder<TextDialogBuilder>
            implements BaseDialog.OnDialogShowListener {
        /**
         * Records every view passed to onClick, so the test can count the clicks that reached it.
         */
        final List<View> clicked = new ArrayList<>();
        /**
         * Filled by onShow, which runs when the dialog shows; the test expects exactly the one
         * dialog.
         */
        final List<BaseDialog> shown = new ArrayList<>();

        TextDialogBuilder(Activity activity) {
            super(activity);
            setContentView(android.R.layout.simple_list_item_1);
            setOnClickListener(android.R.id.text1);
        }

        @Override
        public void onClick(View view) {
            clicked.add(view);
            dismiss();
        }

        @Override
        public void onShow(BaseDialog dialog) {
            shown.add(dialog);
        }
    }

    @Test
    public void builderShowsItsViewsAndClickReachesOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextDialogBuilder builder = new TextDialogBuilder(activity)
                .setText(android.R.id.text1, "hello")
                .setTextColor(android.R.id.text1, 0xFF112233)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false);

        BaseDialog dialog = builder.show();
        // Idles the main looper, so anything that show posted has run before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertSame(dialog, builder.getDialog());
        assertEquals(List.of(dialog), builder.shown);
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);

        TextView text = dialog.findViewById(android.R.id.text1);
        assertEquals("hello", text.getText().toString());
        assertEquals(0xFF112233, text.getCurrentTextColor());

        text.performClick();
        assertEquals(1, builder.clicked.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelableFlagDecidesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDialog dialog = new TextDialogBuilder(activity).setCancelable(false).show();
        // With cancelable false, back leaves the dialog showing; a builder left at its default
        // closes on back.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        BaseDialog cancelable = new TextDialogBuilder(activity).show();
        cancelable.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(cancelable.isShowing());
    }
}
