package contract;

import com.seltarel.oa.bean.ApproveDetailsDto;
import com.seltarel.oa.bean.UsersModelListItem;
import com.seltarel.oa.http.HttpData;

import java.util.ArrayList;

import dialog.DialogProvider;

/** New application form (ApprovalFormPresenter). */
public interface ApprovalFormView extends DialogProvider {
    void showDetail(ApproveDetailsDto detail);

    void onLoadError(String message);

    /** The copy-to users allowed for the chosen company. */
    void updateUsers(ArrayList<UsersModelListItem> users);

    /** Loading the copy-to users failed. */
    void onEmptyData(String message);

    void showSubmitResult(HttpData<Object> result);

    /** Submitting failed. */
    void showErrorHint(String message);
}
