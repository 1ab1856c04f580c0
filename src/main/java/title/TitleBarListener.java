package title;

import android.view.ViewGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * A screen with a title bar: it finds the bar in its layout and takes the bar's clicks.
 */
public interface TitleBarListener extends OnTitleBarListener {
    TitleBar createTitleBar(ViewGroup parent);
}
