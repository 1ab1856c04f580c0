package contract;

import com.seltarel.oa.bean.ListItem;

import java.util.List;

import dialog.DialogProvider;

/** Notifications list (MessagePresenter). */
public interface MessageView extends DialogProvider {
    /** A non-empty page, or null. */
    void onDataLoaded(List<ListItem> list);

    void onLoadFailed(String message);

    /** All marked read. */
    void clearClick();

    /** Marking read failed. */
    void onFilterClick();

    /** Ends the loading dialog. */
    void dismiss();
}
