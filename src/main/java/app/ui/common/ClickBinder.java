/*
 * Makes one owner the click listener for several views, found by id or passed in directly, so its
 * single onClick handles them all.
 */
package app.ui.common;

import android.view.View;

import androidx.annotation.IdRes;

/**
 *  Helpers that register the owner as click listener on views.
 */
public final class ClickBinder
{

    // No-op.
    public static void bindClickStub(ClickListenerOwner owner, View clickableView)
    {

    }

    public static void bindClicks(ClickListenerOwner owner, @IdRes int... ids)
    {
        for (int v : ids)
        {
            // Each id must resolve to a view, because the lookup result is used without a null
            // check.
            owner.findViewById(v)
                    .setOnClickListener(owner);
        }
    }


    public static void bindClicksToViews(ClickListenerOwner parent, View... views)
    {
        for (final View v : views)
        {
            v.setOnClickListener(parent);
        }
    }

}
