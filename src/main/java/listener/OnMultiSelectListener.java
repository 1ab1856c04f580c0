package listener;

import com.seltarel.base.BaseDialog;

/**
 * Result of MultiSelectDialog: the chosen names joined with commas.
 */
public interface OnMultiSelectListener {
    void onSelected(BaseDialog dialog, String names);

    default void onCancel(BaseDialog dialog) {
    }
}
