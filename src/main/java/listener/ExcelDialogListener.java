package listener;

import com.seltarel.base.BaseDialog;

import java.util.List;

/**
 * Buttons of ExcelViewDialog: the row's values in row order, or delete the row.
 */
public interface ExcelDialogListener {
    void onConfirm(BaseDialog dialog, List<String> values);

    void onDelete();
}
