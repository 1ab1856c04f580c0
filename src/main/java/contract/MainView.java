/*
 * Its single callback hands the main screen an UpdateVersionDto to show.
 */
package contract;

import com.seltarel.oa.bean.UpdateVersionDto;

import dialog.DialogProvider;

/** Main screen (MainPresenter). */
public interface MainView extends DialogProvider {
    void showVersionUpdate(UpdateVersionDto version);
}
