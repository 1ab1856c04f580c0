/*
 * Resizes an activity's content view while the soft keyboard is open. The constructor takes the
 * first child of the content frame and listens for global layout passes on it. Each pass records
 * the child's height on the first run, then compares the visible window height with the root
 * view's height and sets the child's layout height either to the visible area or back to the
 * recorded height.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardHeightFixer {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int contentHeight;
    private boolean isfirst=true;
    private int statusBarHeight;

    public KeyboardHeightFixer(Activity context) {
        FrameLayout content = (FrameLayout) context.findViewById(android.R.id.content);

        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> KeyboardHeightFixer.this.onLayoutChanged());
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity context) {
        new KeyboardHeightFixer(context);
    }

    private void onLayoutChanged() {
        if(isfirst){
            contentHeight =mChildOfContent.getHeight();//记录初始高度
            isfirst = false;
        }
        resizeContentView();
    }

    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top ;
    }

    public final void resizeContentView() {
        int usableHeightNow =computeUsableHeight();
        // Acting only when the visible height changed keeps the requestLayout below from causing a
        // resize on every layout pass it triggers.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;

            // A gap over a quarter of the root is taken as an open keyboard: with a root of 2000
            // and a visible height of 1200, the gap is 800, which is above 500.
            if (heightDifference>(rootViewHeight/4)) {
                // 键盘弹出
                if (Build.VERSION.SDK_INT >= 19) {
                    frameLayoutParams.height = rootViewHeight - heightDifference+statusBarHeight;
                }else {
                    frameLayoutParams.height = rootViewHeight - heightDifference;
                }
            } else {
                // 键盘收起
                frameLayoutParams.height = contentHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
