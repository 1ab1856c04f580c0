package contract;

import com.seltarel.oa.bean.LeaveDetailsDto;

import dialog.DialogProvider;

/** Application detail (ApprovePresenter). */
public interface LeaveDetailsView extends DialogProvider {
    void onDetailsLoaded(LeaveDetailsDto detail);

    void onLoadFailed(String message);

    /** A temporary approver was added. */
    void onApproveSucceed();

    void onApproveResult(String message, int code);

    /** Agreed, recalled or refused. */
    void onActionDone();

    /** Agreeing failed. */
    void onShowMessage(String message, int code);

    /** Recalling failed. */
    void onHandleMessage(String message, int code);

    /** Refusing failed. */
    void onOperationResult(String message, int code);
}
