package contract;

import java.util.List;

import dialog.DialogProvider;

/** Do-not-disturb list of the session list (SessionPresenter2). */
public interface DisturbView extends DialogProvider {
    /** The ids, or null when none came. */
    void showDisturbUsers(List<String> ids);
}
