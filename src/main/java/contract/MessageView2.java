package contract;

import com.seltarel.oa.bean.ListItem;

import java.util.List;

import dialog.DialogProvider;

/** Approval message lists (MessagePresenter2). */
public interface MessageView2 extends DialogProvider {
    /** A non-empty page, or null. */
    void onDataLoaded(List<ListItem> list);

    void onRequestFailed(String message);

    /** All marked read (only lists that mark read need it). */
    default void resetAndLoad() {
    }

    /** Marking read failed. */
    default void onLayoutReady() {
    }
}
