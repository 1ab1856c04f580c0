package contract;

import com.seltarel.oa.bean.LeaveOtherDetailsDto;
import com.seltarel.oa.bean.OtherDetailsDto;

import java.util.ArrayList;

import dialog.DialogProvider;

/**
 * Task detail (ApprovalPresenter). Each action reports success, or failure with the server's
 * message and code.
 */
public interface ApprovalOtherView extends DialogProvider {
    void onDetailsLoaded(ArrayList<OtherDetailsDto> items, LeaveOtherDetailsDto detail);

    void onDetailsLoadFailed(String message);

    /** Passed; clickId tells which button (1 approve, 2 stock in/out). */
    void onApproveResult(int clickId);

    void onApproveFail(String message, int code);

    void onReturnSuccess();

    void onReturnMessage(String message, int code);

    void onApproversAdded();

    void onAddApproverResult(String message, int code);

    void onRejectSuccess();

    void onRejectMessage(String message, int code);

    void onSuspendSuccess();

    void onSuspendMessage(String message, int code);
}
