/*
 * Builds the shared look in code: a grey TextView centred in the component and a 20 dp ProgressBar
 * to its left, hidden until a subclass shows it. Subclasses change titleView's text and
 * progressView's visibility per refresh state.
 */
package refreshheader;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * What the app's refresh header and load-more footer share: a centred line of text with a spinner
 * on its left, shown while the list works.
 */
public abstract class TextSpinnerComponent extends SimpleComponent {
    protected final TextView titleView;
    protected final ProgressBar progressView;

    protected TextSpinnerComponent(Context context, int minHeightDp, String text) {
        super(context, null, 0);
        // Translate makes the component move with the content as it is pulled, rather than stay
        // fixed or stretch.
        mSpinnerStyle = SpinnerStyle.Translate;
        // Pixels per dp, used to scale the minimum height, spinner size and margin.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMinimumHeight(Math.round(minHeightDp * dp));
        titleView = new TextView(context);
        // A generated id lets the spinner be placed LEFT_OF the title.
        titleView.setId(View.generateViewId());
        titleView.setTextColor(Color.parseColor("#666666"));
        titleView.setText(text);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(Math.round(20 * dp), Math.round(20 * dp));
        progressParams.addRule(CENTER_VERTICAL);
        progressParams.addRule(LEFT_OF, titleView.getId());
        progressParams.rightMargin = Math.round(10 * dp);
        addView(progressView, progressParams);
        setGravity(Gravity.CENTER);
    }
}
