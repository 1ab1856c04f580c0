package listener;

import com.seltarel.base.BaseDialog;

/**
 * Result of BottomDateDialog: the chosen time in epoch milliseconds.
 */
public interface OnDateSelectedListener {
    void onSelected(BaseDialog dialog, long timestamp);

    void onCancel(BaseDialog dialog);
}
