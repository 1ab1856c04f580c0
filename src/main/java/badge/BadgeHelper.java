package badge;

import android.view.View;

import com.seltarel.base.widget.tablayout.MsgView;

/** Shows an unread count on a badge ("99+" above 99), or hides the badge when there is none. */
public final class BadgeHelper {

    private BadgeHelper() {
    }

    public static void showCount(MsgView msgView, int count) {
        if (msgView == null) {
            return;
        }
        if (count <= 0) {
            msgView.setVisibility(View.GONE);
            return;
        }
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
