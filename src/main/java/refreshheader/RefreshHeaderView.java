/*
 * Drives the shared text-and-spinner component as the pull-to-refresh header of
 * SmartRefreshLayout: the text changes with each pull state, the spinner shows only while
 * refreshing, and onFinish reports success or failure. Unlike the footer it keeps no state of its
 * own.
 */
package refreshheader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * The app-wide pull-to-refresh header: a line of text that follows the pull, with a spinner while
 * the list refreshes.
 */
public class RefreshHeaderView extends TextSpinnerComponent implements RefreshHeader {

    public RefreshHeaderView(Context context) {
        // The header is at least 60 dp tall.
        super(context, 60, "下拉刷新");
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleView.setText("下拉刷新");
                progressView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                titleView.setText("释放立即刷新");
                break;
            case Refreshing:
            case RefreshReleased:
                titleView.setText("正在刷新...");
                // The spinner shows in both refreshing states; states not listed keep the current
                // text.
                progressView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        progressView.setVisibility(GONE);
        titleView.setText(success ? "刷新完成" : "刷新失败");
        // The result text stays 500 ms before the header retracts.
        return 500;
    }
}
