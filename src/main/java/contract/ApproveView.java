package contract;

import com.seltarel.oa.bean.ApprovesDto;

import java.util.List;

import dialog.DialogProvider;

/** Work tab: approval templates by group (ApprovePresenter2). */
public interface ApproveView extends DialogProvider {
    /** The server's groups as they came (may be null). */
    void showApproves(List<ApprovesDto> groups);

    void showError(String message);
}
