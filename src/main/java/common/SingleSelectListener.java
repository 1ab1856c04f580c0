package common;

import com.seltarel.base.BaseDialog;

/**
 * The item chosen in BottomSingleDialog, with its index.
 */
public interface SingleSelectListener {
    void onSelected(BaseDialog dialog, int index, Object item);
}
