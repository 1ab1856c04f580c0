package badge;

import android.view.View;

import com.seltarel.base.widget.tablayout.MsgView;

/**
 * Shows an unread count on a badge.
 */
public final class BadgeHelper {
    private BadgeHelper() {
    }

    /** Shows the count (99+ above 99), or hides the badge when there is nothing unread. */
    public static void showCount(MsgView msgView, int count) {
        msgView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        msgView.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
