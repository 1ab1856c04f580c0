package listener;

import com.seltarel.base.BaseDialog;

/**
 * The text confirmed in InputDialog.
 */
public interface CollectionUtils {
    void onConfirm(BaseDialog dialog, String content);
}
