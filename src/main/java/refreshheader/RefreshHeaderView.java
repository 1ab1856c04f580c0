package refreshheader;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app-wide pull-to-refresh header: a line of text that follows the pull, with a spinner while
 * the list refreshes.
 */
public class RefreshHeaderView extends SimpleComponent implements RefreshHeader {
    private final TextView titleView;
    private final ProgressBar progressView;

    public RefreshHeaderView(Context context) {
        super(context, null, 0);
        mSpinnerStyle = SpinnerStyle.Translate;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMinimumHeight(60 * dp);
        titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setTextColor(Color.parseColor("#666666"));
        titleView.setText("下拉刷新");
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(20 * dp, 20 * dp);
        progressParams.addRule(CENTER_VERTICAL);
        progressParams.addRule(LEFT_OF, titleView.getId());
        progressParams.rightMargin = 10 * dp;
        addView(progressView, progressParams);
        setGravity(Gravity.CENTER);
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
        return 500;
    }
}
