/*
 * Drives the shared text-and-spinner component as the load-more footer of SmartRefreshLayout:
 * onStateChanged swaps text and spinner as the pull moves, onFinish shows the outcome, and
 * setNoMoreData switches to a fixed note that overrides both. The noMoreData flag is the only
 * state the footer keeps.
 */
package refreshfooter;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import refreshheader.TextSpinnerComponent;

/**
 * The app-wide load-more footer: a line of text that follows the pull, a spinner while the next
 * page loads, and a note once there is nothing more to load.
 */
public class RefreshFooterView extends TextSpinnerComponent implements RefreshFooter {
    private boolean noMoreData;

    public RefreshFooterView(Context context) {
        // 50 is the footer's minimum height in dp.
        super(context, 50, "上拉加载更多");
    }

    /** Sets the text size in sp. */
    public RefreshFooter setSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        progressView.setVisibility(GONE);
        titleView.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        // Returning true tells the layout the footer handled the no-more-data state.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // While no more data is set, state changes leave the note and hidden spinner alone.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                titleView.setText("上拉加载更多");
                progressView.setVisibility(GONE);
                break;
            case ReleaseToLoad:
                titleView.setText("释放立即加载");
                break;
            case Loading:
            case LoadReleased:
                titleView.setText("正在加载...");
                progressView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        progressView.setVisibility(GONE);
        if (!noMoreData) {
            titleView.setText(success ? "加载完成" : "加载失败");
        }
        // The layout waits 300 ms before closing the footer, leaving the result text on screen.
        return 300;
    }
}
