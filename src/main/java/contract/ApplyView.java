package contract;

import com.seltarel.oa.bean.RecordListItem;

import java.util.List;

import dialog.DialogProvider;

/** My applications list (ApplyRecordPresenter). */
public interface ApplyView extends DialogProvider {
    /** A non-empty page, or null when the page is empty. */
    void showRecordList(List<RecordListItem> list);

    void showError(String message);
}
