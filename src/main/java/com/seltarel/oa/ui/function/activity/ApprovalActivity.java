/*
 * Loads an approval form template from the server by approval id and shows it in a RecyclerView,
 * with a footer that holds the approver and CC flow, an image grid, a file list and an urgent
 * toggle. Before showing the rows, showDetail merges them with a locally saved draft, or with
 * cached form values when the screen is opened with path 1. Adapter callbacks write user input
 * back into mFromDataList, fill in duration rows for start/end time or date pairs, and duplicate
 * or remove repeatable "-1" rows. Approver picks arrive through the EventBus UserAdd handler and
 * through updateUsers, and both mutate usersListItems, which processAdapter renders. initAfterData
 * uses mAdapter, which setupView creates, so setupView must run first; onDestroy saves the draft
 * unless the form was cleared and left empty.
 */
package com.seltarel.oa.ui.function.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.base.BaseMvpActivity;
import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.ApproveDetailsDto;
import com.seltarel.oa.bean.DepUserVos;
import com.seltarel.oa.bean.FormValueEntity;
import com.seltarel.oa.bean.OaApplyForms;
import com.seltarel.oa.bean.OaApproveListItem;
import com.seltarel.oa.bean.OaApproveUsersListItem;
import com.seltarel.oa.bean.UsersModelListItem;
import com.seltarel.oa.bean.event.EventRecordRefresh;
import com.seltarel.oa.bean.event.UserAdd;
import com.seltarel.oa.bean.event.WorkRefresh;
import com.seltarel.oa.http.HttpData;
import com.seltarel.oa.ui.filepicker.FilePickerActivity;
import com.seltarel.oa.ui.filepicker.adapter.FilePickerShowAdapter;
import com.seltarel.oa.ui.function.adapter.ApprovalAdapter;
import com.seltarel.oa.ui.function.adapter.ApprovalProcessAdapter;
import com.seltarel.oa.ui.function.adapter.ImageGridAdapter;
import com.seltarel.oa.ui.function.dialog.HintDialog;
import com.seltarel.oa.ui.function.dialog.MessageDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.tencent.smtt.sdk.QbSdk;

import app.permission.PermissionCheck;

import contract.ApprovalFormView;

import app.presenter.ApprovalFormPresenter;

import app.util.AppManager;
import app.util.ApprovalFormUtils;
import app.util.CommonUtils;
import app.util.FileTypeUtils;
import app.util.TextHighlightUtils;
import app.util.LogUtils;
import app.util.SharedPrefsUtils;

import n2.DateRangeUtils;
import n2.TimeDiffUtils;

import com.google.gson.Gson;

import com.luck.picture.lib.permissions.PermissionConfig;

import aop.SingleClick;

import app.filepicker.FileSelection;

import app.progress.DeleteListener;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import com.google.gson.reflect.TypeToken;

import model.FileItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 审批请假页面
 */
public class ApprovalActivity extends BaseMvpActivity<ApprovalFormView, ApprovalFormPresenter> implements ApprovalFormView {

    /**
     * Title bar; its right title becomes "一键清空" when saved or cached values are restored, and a
     * right click blanks every form value.
     */
    private TitleBar mTileBar = null;

    /**
     * Container that stays hidden until a form has been built; showFormList and the merge branches
     * of showDetail reveal it.
     */
    private FrameLayout frameLayout = null;

    /**
     * Form list; it is also the view wrapped by the status layout manager for loading, success and
     * error states.
     */
    private RecyclerView mRecyclerView = null;

    /**
     * Last detail delivered to showDetail; initApproverList reads its flow nodes, and
     * createFooterView writes the urgent tip only when it is non-null.
     */
    private ApproveDetailsDto parentDataDto = null;

    /**
     * Live form rows. setupView hands this same instance to ApprovalAdapter, so every update
     * clears and refills it in place; reassigning the field would detach it from the adapter.
     */
    private List<ApprovalMultipleItem> mFromDataList = null;

    /**
     * Snapshot of the rows as first shown. The delete callback compares sizes against it: a longer
     * live list means duplicated rows exist, and equal sizes mean the list is back at its loaded
     * shape.
     */
    private List<ApprovalMultipleItem> oldFormDataList = null;

    /**
     * Adapter over mFromDataList; the listeners set in initAfterData report edits as row positions
     * that index mFromDataList.
     */
    private ApprovalAdapter mAdapter = null;

    /**
     * Title from the "LEAVE_TITLE" extra; it is applied to the title bar after every load attempt,
     * whether it succeeded or failed.
     */
    private String title = "";

    /**
     * Id from the "APPROVE_ID" extra, -1 when absent; it keys the detail request, the copy-user
     * lookup, submission and the saved draft.
     */
    private int approvalId = 0;

    /**
     * Draft holder. setupView fills it from the presenter only when openApprovePath is 0;
     * showDetail merges the draft only when its form value text is non-empty.
     */
    private FormValueEntity formValue = null;

    /**
     * Remaining urgent count kept as text; ApplyUrgentClickListener parses it with
     * Integer.parseInt, and showDetail resets it to "0" when the server sends an empty value.
     */
    private String number = "0";

    /**
     * List entry passed in at start; showSubmitResult hands it to the presenter's saveApprove
     * unless openApprovePath is 1.
     */
    private OaApproveListItem oaApproveListItem;

    //审批是否是打开待办的
    private int openApprovePath = 0;

    //审批人列表
    private RecyclerView userRecyclerView = null;

    /**
     * Adapter for the approval flow nodes; it is created only in createFooterView, so it stays
     * null until a form has been shown, and updateUsers checks for that.
     */
    private ApprovalProcessAdapter processAdapter = null;

    /**
     * Approval flow nodes. processAdapter holds this instance, so initApproverList refills it in
     * place; the last node is the one that copy-user lookups and updateUsers act on.
     */
    private List<OaApproveUsersListItem> usersListItems = null;

    //底部是否紧急审批
    private ImageView ivApplyUrgent = null;

    //图片
    private RecyclerView imageRecyclerView = null;

    /**
     * Image grid adapter, rebuilt with every footer; its data is the preselection for the picker
     * and is part of what is submitted.
     */
    private ImageGridAdapter gridAdapter = null;

    //文件
    private RecyclerView fileRecyclerView = null;

    /**
     * Adapter for selectFiles; it is built by setupFileList only after the file picker returns.
     */
    private FilePickerShowAdapter fileAdapter = null;

    /**
     * Files shown in the footer list, kept in the same order as FileSelection's shared files list
     * because removeSelectFile deletes the same index from both.
     */
    private List<FileItem> selectFiles = new ArrayList<>();

    /**
     * Urgent flag sent on submit: "1" when urgent is chosen, "0" otherwise; every newly built
     * footer resets it to "0".
     */
    private String applyUrgentLevel = "0";

    /**
     * Packs the extras that setupView reads back; the keys "APPROVE_ID", "LEAVE_TITLE",
     * "USER_OA_APPROVAL_TAB" and "OPEN" must match on both sides.
     */
    public static void start(Activity activity, int approveId, String title, OaApproveListItem item, int openPath) {
        Intent intent = new Intent(activity, ApprovalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("APPROVE_ID", approveId);
        bundle.putString("LEAVE_TITLE", title);
        bundle.putParcelable("USER_OA_APPROVAL_TAB", item);
        bundle.putInt("OPEN", openPath);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Exposes the dialog field inherited from the base activity through the view contract.
     */
    @Override
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Removes one index from both selectFiles and the shared FileSelection list, so the two lists
     * must be in the same order; setupFileList and AddFileClickListener copy one into the other to
     * keep them aligned.
     */
    private void removeSelectFile(int position) {
        selectFiles.remove(position);
        FileSelection.getInstance().files.remove(position);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Click adapter for the file list; the adapter and view arguments are not read, and only the
     * position is forwarded to the position-based overload.
     */
    private void openSelectedFile(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        openSelectedFile(position);
    }

    /**
     * Opens the previewer at the tapped index only when that grid item's MIME type resolves to an
     * image; taps on any other type do nothing. The whole grid list is passed, so the previewer
     * can page through it.
     */
    private void previewGridImage(View view, int position) {
        List<LocalMedia> data = gridAdapter.getData();
        if (data != null && data.size() > 0) {
            if (PictureMimeType.getMimeType(data.get(position).getMimeType()) == SelectMimeType.TYPE_IMAGE) {
                FileTypeUtils.Companion.previewImages(this, position, data);
            }
        }
    }

    @Override
    public void onEmptyData(@Nullable String tips) {

    }

    /**
     * Dismisses the inherited dialog only when it exists and is showing, so repeated calls are
     * harmless.
     */
    @Override
    public void onDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Retry from the error layout goes through the same loading path as the first load.
     */
    @Override
    public void onErrorChildClick(@Nullable View id) {
        loadApprovalDetail();
    }

    @Override
    public void onEmptyChildClick(@Nullable View id) {
        loadApprovalDetail();
    }

    /**
     * Shows the loading layout and then asks the presenter for the detail; the presenter answers
     * with showDetail or onLoadError.
     */
    private void loadApprovalDetail() {
        statusLayoutManager.showLoadingLayout();
        mPresenter.loadApproveDetails(approvalId);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_approval;
    }

    /**
     * Registers this screen with AppManager's activity stack and looks up the views; setupView
     * uses mRecyclerView, so this lookup has to happen first.
     */
    @Override
    public void prepare() {
        AppManager.Companion.getInstanceDelegate().pushActivity(this);
        mTileBar = findViewById(R.id.tb_approval_title);
        mRecyclerView = findViewById(R.id.list_approval);
        frameLayout = findViewById(R.id.ll_user_leave_info);
    }

    @Override
    public void initAfterData() {
        // Left click finishes through AppManager rather than finish(), matching the registration
        // in prepare and the finishActivity call in onDestroy.
        mTileBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                AppManager.Companion.getInstanceDelegate().finishActivity(ApprovalActivity.this);
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                clearAllFormValues();
            }
        });

        // Value callbacks from the form rows; the position argument indexes mFromDataList
        // directly.
        mAdapter.setValueListener(new ApprovalAdapter.ValueListener() {
            @Override
            public void onValueCleared(int position) {
                // A cleared field stores an empty string rather than null, so the emptiness checks
                // elsewhere treat it as unfilled.
                mFromDataList.get(position).setFormValue("");
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onValueChanged(String formValue, int position) {
                // Row 0 is handled as the company field. Other rows are classified by their title
                // so that start/end pairs can fill in the duration row that follows them.
                try {
                    //公司字段点击的时候,查询下面抄送人是否是配置是否选择(2),选择是 调用接口 根据公司字段查询下面的抄送人
                    if (position == 0) {
                        mFromDataList.get(position).setFormValue(formValue);
                        // The copy-user lookup runs only when the last flow node has approve type
                        // "2"; the presenter's answer comes back through updateUsers, which also
                        // writes into that last node.
                        if (usersListItems != null && usersListItems.size() > 0) {
                            OaApproveUsersListItem item = usersListItems.get(usersListItems.size() - 1);
                            if (!TextUtils.isEmpty(item.getOaApproveType()) && "2".equals(item.getOaApproveType())) {
                                mPresenter.loadCopyUsers(approvalId, formValue);
                            }
                        }
                    } else {
                        // Maps the row title to a case: 0 start time, 1 end time, 2 start date, 3
                        // end date. Any other title keeps -1 and falls to the default branch,
                        // which only stores the value.
                        int type = -1;
                        switch (mFromDataList.get(position).getFormTitle()) {
                            case "开始时间":
                                type = 0;
                                break;
                            case "结束时间":
                                type = 1;
                                break;
                            case "开始日期":
                                type = 2;
                                break;
                            case "结束日期":
                                type = 3;
                                break;
                        }
                        switch (type) {
                            case 0:
                                // A start time needs an end row at position+1 and a duration row
                                // at position+2. For example, with 5 rows and position 3, 3+2 >=
                                // 5, so the value is only stored.
                                if (position + 2 >= mFromDataList.size()) {
                                    mFromDataList.get(position).setFormValue(formValue);
                                } else {
                                    // The neighbour titles are compared against string resources,
                                    // while the switch above matched literal titles, so both must
                                    // agree for the pair logic to run.
                                    String endTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_end_time);
                                    String durationTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_input_time);
                                    //判断当前位置的3个view 数据的描述是否相同
                                    if (endTitle.equals(mFromDataList.get(position + 1).getFormTitle())) {

                                        if (mFromDataList.size() >= (position + 2)) {

                                            if (durationTitle.equals(mFromDataList.get(position + 2).getFormTitle())) {

                                                // Without an end value no duration can be computed
                                                // yet, so the start value is just stored; the
                                                // duration is filled in later when the end time is
                                                // picked in case 1.
                                                if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getFormValue())) {


                                                    // The start must be strictly before the end.
                                                    // Otherwise the start is blanked and a toast is
                                                    // shown, and the duration row keeps its previous
                                                    // value.
                                                    if (DateRangeUtils.isStartTimeBeforeEnd(formValue, mFromDataList.get(position + 1).getFormValue())) {
                                                        //小时计算
                                                        mFromDataList.get(position).setFormValue(formValue);
                                                        // Hours (mode 1) are formatted to two decimals, and
                                                        // one trailing zero is dropped: 1.50 becomes "1.5",
                                                        // 2.00 becomes "2.0", and 3.25 stays "3.25".
                                                        // String.format uses the default locale, so where
                                                        // the decimal separator is a comma the string has no
                                                        // "." and nothing is trimmed.
                                                        double time = TimeDiffUtils.getTimeDifference(formValue, mFromDataList.get(position + 1).getFormValue(), 1);
                                                        String timeStr = String.format("%.2f", time);
                                                        if (timeStr.contains(".")) {
                                                            if (timeStr.endsWith("0")) {
                                                                timeStr = timeStr.substring(0, (timeStr.length() - 1));
                                                            }
                                                        }
                                                        mFromDataList.get(position + 2).setFormValue(timeStr);
                                                    } else {
                                                        mFromDataList.get(position).setFormValue("");
                                                        ToastUtils.show("开始时间不能大于或等于结束时间!");
                                                    }
                                                    // A full refresh is needed because the duration row
                                                    // (and possibly the blanked start row) changed, not
                                                    // only the row being edited.
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mFromDataList.get(position).setFormValue(formValue);
                                                }
                                            } else {
                                                mFromDataList.get(position).setFormValue(formValue);
                                            }
                                        } else {
                                            mFromDataList.get(position).setFormValue(formValue);
                                        }
                                    } else {
                                        mFromDataList.get(position).setFormValue(formValue);
                                    }
                                }
                                break;
                            // An end time looks back one row for the start and forward one row for
                            // the duration. Position 0, or the last row, cannot form a pair, so
                            // the value is only stored there.
                            case 1:
                                if (position >= 0) {
                                    if (position < 1 || position + 1 >= mFromDataList.size()) {
                                        mFromDataList.get(position).setFormValue(formValue);
                                    } else {
                                        String startTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_start_time);
                                        String durationTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_input_time);
                                        if (startTitle.equals(mFromDataList.get(position - 1).getFormTitle())) {
                                            if (durationTitle.equals(mFromDataList.get(position + 1).getFormTitle())) {
                                                if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getFormValue())) {
                                                    // The argument order is reversed relative to case 0:
                                                    // the stored start comes first and the new end value
                                                    // second.
                                                    if (DateRangeUtils.isStartTimeBeforeEnd(mFromDataList.get(position - 1).getFormValue(), formValue)) {
                                                        //小时计算
                                                        mFromDataList.get(position).setFormValue(formValue);
                                                        double time = TimeDiffUtils.getTimeDifference(mFromDataList.get(position - 1).getFormValue(), formValue, 1);
                                                        // The same two-decimal formatting and single
                                                        // trailing-zero trim as case 0: 0.75 stays "0.75",
                                                        // and 4.10 becomes "4.1".
                                                        String timeStr = String.format("%.2f", time);
                                                        if (timeStr.contains(".")) {
                                                            if (timeStr.endsWith("0")) {
                                                                timeStr = timeStr.substring(0, (timeStr.length() - 1));
                                                            }
                                                        }
                                                        mFromDataList.get(position + 1).setFormValue(timeStr);
                                                    } else {
                                                        mFromDataList.get(position).setFormValue("");
                                                        ToastUtils.show("开始时间不能大于或等于结束时间!");
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mFromDataList.get(position).setFormValue(formValue);
                                                }
                                            } else {
                                                mFromDataList.get(position).setFormValue(formValue);
                                            }
                                        } else {
                                            mFromDataList.get(position).setFormValue(formValue);
                                        }
                                    }
                                } else {
                                    mFromDataList.get(position).setFormValue(formValue);
                                }
                                break;

                            // Date variant of case 0: it needs the end-date title at position+1
                            // and the day-count title at position+2, both taken from resources.
                            case 2:
                                if (position + 2 >= mFromDataList.size()) {
                                    mFromDataList.get(position).setFormValue(formValue);
                                } else {
                                    String endTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_end_date);
                                    String durationTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_input_date);
                                    //判断当前位置的3个view 数据的描述是否相同
                                    if (endTitle.equals(mFromDataList.get(position + 1).getFormTitle())) {

                                        if (mFromDataList.size() >= (position + 2)) {

                                            if (durationTitle.equals(mFromDataList.get(position + 2).getFormTitle())) {

                                                if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getFormValue())) {
                                                    // Invalid order blanks the start date and shows the
                                                    // date-specific toast instead of the time one.
                                                    if (DateRangeUtils.isStartDateBeforeEnd(formValue, mFromDataList.get(position + 1).getFormValue())) {
                                                        //天数计算
                                                        mFromDataList.get(position).setFormValue(formValue);
                                                        // The duration is the number of entries
                                                        // DateRangeUtils.getDateList returns for the range,
                                                        // stored as text, so no decimal formatting applies.
                                                        List<?> dateList = DateRangeUtils.getDateList(formValue, mFromDataList.get(position + 1).getFormValue());
                                                        mFromDataList.get(position + 2).setFormValue(dateList.size() + "");
                                                    } else {
                                                        mFromDataList.get(position).setFormValue("");
                                                        ToastUtils.show("开始日期不能大于或等于结束日期!");
                                                    }
                                                    mAdapter.notifyDataSetChanged();

                                                } else {
                                                    mFromDataList.get(position).setFormValue(formValue);
                                                }
                                            } else {
                                                mFromDataList.get(position).setFormValue(formValue);
                                            }
                                        } else {
                                            mFromDataList.get(position).setFormValue(formValue);
                                        }
                                    } else {
                                        mFromDataList.get(position).setFormValue(formValue);
                                    }

                                }
                                break;

                            // Date variant of case 1: the start date sits at position-1 and the
                            // day count at position+1, with the same bounds check against position
                            // 0 and the last row.
                            case 3:
                                if (position >= 0) {
                                    if (position < 1 || position + 1 >= mFromDataList.size()) {
                                        mFromDataList.get(position).setFormValue(formValue);
                                    } else {
                                        String startTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_start_date);
                                        String durationTitle = CommonUtils.getStringRes(ApprovalActivity.this, R.string.common_input_date);
                                        if (startTitle.equals(mFromDataList.get(position - 1).getFormTitle())) {
                                            //判断当前位置的3个view 数据的描述是否相同
                                            if (durationTitle.equals(mFromDataList.get(position + 1).getFormTitle())) {
                                                if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getFormValue())) {
                                                    if (DateRangeUtils.isStartDateBeforeEnd(mFromDataList.get(position - 1).getFormValue(), formValue)) {
                                                        //天数计算
                                                        mFromDataList.get(position).setFormValue(formValue);
                                                        // The day count is taken from the stored start date
                                                        // through the new end date, and the total replaces
                                                        // whatever the duration row held before.
                                                        List<?> dateList = DateRangeUtils.getDateList(mFromDataList.get(position - 1).getFormValue(), formValue);
                                                        mFromDataList.get(position + 1).setFormValue(dateList.size() + "");
                                                    } else {
                                                        mFromDataList.get(position).setFormValue("");
                                                        ToastUtils.show("开始日期不能大于或等于结束日期!");
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mFromDataList.get(position).setFormValue(formValue);
                                                }
                                            } else {
                                                mFromDataList.get(position).setFormValue(formValue);
                                            }
                                        } else {
                                            mFromDataList.get(position).setFormValue(formValue);
                                        }
                                    }
                                } else {
                                    mFromDataList.get(position).setFormValue(formValue);
                                }

                                break;
                            // Rows whose title is not one of the four time or date titles simply
                            // store the new value.
                            default:
                                mFromDataList.get(position).setFormValue(formValue);

                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, such as a neighbour index out of range, is printed and
                    // swallowed, and the row may keep its old value.
                    e.printStackTrace();
                }
            }
        });
        //添加listener
        mAdapter.setAddListener(new ApprovalAdapter.AddListener() {
            @Override
            public void onAdd(int position, ApprovalMultipleItem item) {
                // Adding copies the tapped repeatable row and inserts the copy directly after it.
                duplicateFormItem(position, item);
            }

            // Deletion applies only after a form has been loaded (non-empty snapshot). Rows are
            // removed only while the list is longer than the snapshot, so the list never drops
            // below the number of rows it was loaded with.
            @Override
            public void onDelete(int position, ApprovalMultipleItem item) {
                //判断集合状态
                if (oldFormDataList.size() > 0) {
                    if (mFromDataList.size() > oldFormDataList.size()) {
                        //删除某一条数据
                        mFromDataList.remove(position);
                        try {
                            // isAdd ensures that only the last matching row, the one at the
                            // highest index, gets its add button back.
                            boolean isAdd = false;
                            //当前的数据最后一条是可以添加状态的,需要找出添加数据的上一条数据,修改成可添加状态
                            for (int k = mFromDataList.size() - 1; k >= 0; k--) {
                                // Scans backwards for rows of type "-1" that share the deleted
                                // row's id. The first match with k > 0 gets the add button, and
                                // keeps its delete button only if the row above it has the same
                                // id. Example: A, A', A'' (all id 7); deleting A'' makes A' the
                                // last row, with add shown and delete shown because A above it
                                // also has id 7.
                                if ("-1".equals(mFromDataList.get(k).getFormType())) {
                                    if (mFromDataList.get(k).getId() == item.getId()) {
                                        if (k > 0) {
                                            if (!isAdd) {
                                                mFromDataList.get(k).setShowDeleteExcel(mFromDataList.get(k).getId() == mFromDataList.get(k - 1).getId());
                                                mFromDataList.get(k).setShowAddExcel(true);
                                                isAdd = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //如果数据恢复到最初,把删除状态恢复回去
                    if (mFromDataList.size() == oldFormDataList.size()) {
                        {
                            // Once the count equals the snapshot again, every "-1" row is reset to
                            // add shown and delete hidden, because no copies remain.
                            for (ApprovalMultipleItem ite : mFromDataList) {
                                if (!TextUtils.isEmpty(ite.getFormType()) && "-1".equals(ite.getFormType())) {
                                    ite.setShowDeleteExcel(false);
                                    ite.setShowAddExcel(true);
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // Table cell edits: childPosition indexes mFromDataList, and position indexes that row's
        // excel list.
        mAdapter.setExcelInputListener(new ApprovalAdapter.ExcelInputListener() {
            @Override
            public void onExcelChanged(String formValue, int childPosition, int position) {
                mFromDataList.get(childPosition).getExcelList().get(position).setFormValue(formValue);
            }

            @Override
            public void onExcelClear(int childPosition, int position) {
                mFromDataList.get(childPosition).getExcelList().get(position).setFormValue("");
            }
        });

        // Edits inside grouped rows: childPosition indexes mFromDataList, and position indexes
        // that row's postChildForms list.
        mAdapter.setItemListener(new ApprovalAdapter.ItemListener() {
            @Override
            public void onItemChanged(String formValue, int childPosition, int position) {
                mFromDataList.get(childPosition).getPostChildForms().get(position).setFormValue(formValue);
            }

            @Override
            public void onItemClear(int childPosition, int position) {
                mFromDataList.get(childPosition).getPostChildForms().get(position).setFormValue("");
            }
        });
    }

    @Override
    public void setupView(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy; the UserAdd handler depends on
        // it.
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra("LEAVE_TITLE");
        // When the extra is missing the id is -1, and that value is still used for the detail
        // request and the draft key.
        approvalId = getIntent().getIntExtra("APPROVE_ID", -1);
        oaApproveListItem = (OaApproveListItem) getIntent().getParcelableExtra("USER_OA_APPROVAL_TAB");
        openApprovePath = getIntent().getIntExtra("OPEN", 0);
        // The submit text view is routed to onClick through the base activity.
        setClickListenerIds(R.id.tv_user_leave_info);
        setupStatusLayoutManager(mRecyclerView);
        mFromDataList = new ArrayList<>();
        oldFormDataList = new ArrayList<>();
        usersListItems = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given mFromDataList itself, which is why later code never replaces the
        // list object.
        mAdapter = new ApprovalAdapter(mFromDataList);
        mRecyclerView.setAdapter(mAdapter);
        //查询本地数据
        formValue = new FormValueEntity();
        // Only path 0 reads a saved draft; other paths keep the freshly created entity.
        if (openApprovePath == 0) {
            formValue = mPresenter.getFormValueEntity(ApprovalActivity.this,
                    SharedPrefsUtils.Companion.getInt2("userId"), approvalId);
        }
        // The load starts only after the lists and adapter exist, because showDetail fills them.
        loadApprovalDetail();
        // The shared file selection limit matches the image limit of 30 used by the grid and the
        // picker.
        FileSelection.getInstance().maxCount = 30;
    }


    @Override
    public ApprovalFormPresenter createPresenter() {
        return new ApprovalFormPresenter(this);
    }


    /**
     * Blanks row 0 only when its title is "公司", so each freshly shown form starts with no company.
     * Choosing one then goes through onValueChanged position 0 and can trigger the copy-user
     * lookup.
     */
    private void clearCompanyField() {
        if (mFromDataList != null && mFromDataList.size() > 0) {
            if ("公司".equals(mFromDataList.get(0).getFormTitle())) {
                mFromDataList.get(0).setFormValue("");
            }
        }
    }

    /**
     * Handles a picked user on the main thread. changePosition, set by selectApprover, names the
     * flow node being edited; while it is -1 the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveSelectUser(UserAdd userAdd) {
        if (changePosition != -1) {
            DepUserVos vos = userAdd.depUserVos;
            UsersModelListItem modelListItem = new UsersModelListItem();
            // The picked user's id arrives as text and is parsed to an int; it is the key used for
            // duplicate checks against allUserList.
            modelListItem.setId(Integer.parseInt(vos.id));
            modelListItem.setHeadImg(vos.headImg);
            modelListItem.setName(vos.name);
            //删除类型
            modelListItem.setDelete(true);
            //如果是添加
            OaApproveUsersListItem usersItem = usersListItems.get(changePosition);
            // The visible list uses slot 0 for the add entry, followed by at most two users and a
            // trailing "查看全部" entry; allUserList keeps every selected user.
            if (usersItem != null) {
                // CC node: a new user goes to slot 1 and the oldest visible user in slot 2 is
                // dropped. Example: [add, B, C, 查看全部] plus D becomes [add, D, B, 查看全部]. Without
                // the trailing entry, [add, B, C] plus D becomes [add, D, B] and then gets 查看全部
                // appended.
                if ("2".equals(usersItem.getOaApproveType())) {
                    if (usersItem.getUsersModelList() != null && usersItem.getUsersModelList().size() > 0) {

                        //如果当前数据大于等于3 , 需要把查看更多加入后面 ，同时把原有的加入前面
                        if (usersItem.getUsersModelList().size() >= 3) {
                            //需要判断当前 allUserList 是否有相同数据,查询全部是否有，没有进行添加处理
                            if (usersItem.getAllUserList().size() > 0) {

                                if (isUserNotSelected(usersItem.getAllUserList(), Integer.parseInt(vos.id))) {
                                    usersItem.getAllUserList().add(modelListItem);

                                    //防止数据进行重复添加
                                    if ("查看全部".equals(usersItem.getUsersModelList().get(usersItem.getUsersModelList().size() - 1).getName())) {
                                        //跟新前两个数据
                                        usersItem.getUsersModelList().remove(2);
                                        usersItem.getUsersModelList().add(1, modelListItem);
                                    } else {
                                        //跟新前两个数据
                                        UsersModelListItem seeAll = new UsersModelListItem();
                                        seeAll.setId(0);
                                        seeAll.setName("查看全部");
                                        seeAll.setDelete(false);
                                        seeAll.setType(1);
                                        //往list中添加查看全部
                                        usersItem.getUsersModelList().remove(2);
                                        usersItem.getUsersModelList().add(1, modelListItem);
                                        usersItem.getUsersModelList().add(seeAll);
                                    }

                                }

                            } else {
                                usersItem.getAllUserList().add(modelListItem);
                            }
                        } else {

                            // With fewer than three visible entries the user is inserted at slot
                            // 1, unless already selected. Example: [add, B] plus C becomes [add,
                            // C, B].
                            if (isUserNotSelected(usersItem.getAllUserList(), Integer.parseInt(vos.id))) {
                                usersItem.getAllUserList().add(modelListItem);
                                usersItem.getUsersModelList().add(1, modelListItem);
                            }


                        }
                    }
                } else if ("1".equals(usersItem.getOaApproveType())) {
                    //任意选择人数
                    if ("0".equals(usersItem.getSelfChoiceNumber())) {
                        //无人数限制 , 无限添加
                        if (usersItem.getAllUserList().size() > 0) {
                            if (isUserNotSelected(usersItem.getAllUserList(), Integer.parseInt(vos.id))) {
                                usersItem.getAllUserList().add(modelListItem);
                                if (usersItem.getUsersModelList() != null) {
                                    usersItem.getUsersModelList().add(modelListItem);
                                }
                            }
                        } else {
                            usersItem.getAllUserList().add(modelListItem);
                            if (usersItem.getUsersModelList() != null) {
                                usersItem.getUsersModelList().add(modelListItem);
                            }
                        }

                    } else {
                        //有人数限制
                        if (usersItem.getUsersModelList() != null) {
                            // Limited node with more than three visible entries: when the last
                            // entry is 查看全部, it is rebuilt around the new user. Example: [add, B,
                            // C, 查看全部] plus D becomes [add, D, B, 查看全部]. Otherwise the user is
                            // inserted just before the last entry.
                            if (usersItem.getUsersModelList().size() > 3) {
                                //需要判断当前 allUserList 是否有相同数据,查询全部是否有，没有进行添加处理
                                if (isUserNotSelected(usersItem.getAllUserList(), Integer.parseInt(vos.id))) {
                                    usersItem.getAllUserList().add(modelListItem);

                                    //防止数据进行重复添加
                                    if ("查看全部".equals(usersItem.getUsersModelList().get(usersItem.getUsersModelList().size() - 1).getName())) {
                                        //跟新前两个数据
                                        usersItem.getUsersModelList().remove(usersItem.getUsersModelList().size() - 1);
                                        usersItem.getUsersModelList().remove(2);
                                        usersItem.getUsersModelList().add(1, modelListItem);
                                        //跟新查看全部
                                        UsersModelListItem seeAll = new UsersModelListItem();
                                        seeAll.setId(0);
                                        seeAll.setName("查看全部");
                                        seeAll.setDelete(false);
                                        seeAll.setType(1);
                                        //往list中添加查看全部
                                        usersItem.getUsersModelList().add(seeAll);
                                    } else {
                                        if (usersItem.getUsersModelList() != null) {
                                            usersItem.getUsersModelList().add(
                                                    usersItem.getUsersModelList().size() - 1, modelListItem);

                                        }
                                    }
                                }
                            } else {

                                // Limited node with three or fewer visible entries: a user not yet
                                // selected is appended to both lists.
                                if (isUserNotSelected(usersItem.getAllUserList(), Integer.parseInt(vos.id))) {
                                    usersItem.getAllUserList().add(modelListItem);
                                    usersItem.getUsersModelList().add(modelListItem);
                                }


                            }
                        }
                    }
                }
            }
            //通知刷新
            processAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only used on Android R and later, because the confirm button opens the all-files access
     * settings screen, which exists only from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void showFileAccessPermissionDialog() {
        ((MessageDialog.Builder) new MessageDialog.Builder(ApprovalActivity.this)
                .setTitle("")
                .setMessage("添加文件需要授予文件访问权限")
                // 确定按钮文本
                .setConfirm("去设置")
                .setCancel(R.string.common_cancel)
                .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(ApprovalActivity.this, R.color.app_text_color_666)))
                .setListener(baseDialog -> openFileSettings(baseDialog))
                .show();
    }

    /**
     * 图片适配器
     */
    private void setupImageGrid() {
        // Grid of 4 columns holding at most 30 items; the add tile triggers the permission check,
        // and a tap on an item opens the previewer.
        gridAdapter = new ImageGridAdapter(this, addPicClickListener);
        gridAdapter.setSelectMax(30);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageRecyclerView.setAdapter(gridAdapter);
        //添加监听事件
        gridAdapter.setItemClickListener(((view, position) -> {
            //点击item事件
            previewGridImage(view, position);
        }));
    }

    /**
     * 文件适配器
     */
    private void setupFileList() {
        // Reconciles the two file lists after the picker returns: if the shared list has entries
        // they replace selectFiles, otherwise the shared list is refilled from selectFiles. A new
        // adapter is then built each time.
        if (FileSelection.getInstance().files != null) {
            if (FileSelection.getInstance().files.size() > 0) {
                if (selectFiles != null) {
                    selectFiles.clear();
                    selectFiles.addAll(FileSelection.getInstance().files);
                }
            } else {
                if (selectFiles != null) {
                    FileSelection.getInstance().files.addAll(selectFiles);
                }
            }
        }

        // The adapter is given selectFiles itself, so removeSelectFile's in-place removal followed
        // by notifyDataSetChanged is enough to update it.
        fileAdapter = new FilePickerShowAdapter(R.layout.item_file_picker_show, selectFiles);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileRecyclerView.setAdapter(fileAdapter);
        //添加监听事件
        fileAdapter.setOnItemClickListener((adapter, view, i) -> {
                    //点击item事件
                    openSelectedFile(adapter, view, i);
                }
        );
        //设置监听状态
        fileAdapter.setOnDeleteListener(new DeleteListener() {
            @Override
            public void onDelete(int position) {
                removeSelectFile(position);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private View createFooterView() {
        // The footer is inflated again each time a form is shown, so its child views and adapters
        // are recreated and the urgent flag is reset.
        View footerView = getLayoutInflater().inflate(R.layout.approval_footer_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        //初始化数据
        imageRecyclerView = footerView.findViewById(R.id.rv_approval_add_image);
        fileRecyclerView = footerView.findViewById(R.id.rv_approval_add_file);
        userRecyclerView = footerView.findViewById(R.id.rv_approval_add_user);
        ImageView ivAddFile = footerView.findViewById(R.id.iv_add_file);
        ivApplyUrgent = footerView.findViewById(R.id.iv_apply_urgent);
        TextView tipNumber = footerView.findViewById(R.id.tv_tip_number);

        if (parentDataDto != null) {
            // Example: with number "3" the tip reads "本月剩余加急3次".
            tipNumber.setText("本月剩余加急" + number + "次");
        }

        ivApplyUrgent.setImageResource(R.mipmap.ic_user_unselected);
        applyUrgentLevel = "0";


        //设置审批列表
        setupUserList();
        //设置图片
        setupImageGrid();

        //文件点击
        ivAddFile.setOnClickListener(new AddFileClickListener());
        //加急点击事件
        ivApplyUrgent.setOnClickListener(new ApplyUrgentClickListener());
        return footerView;
    }

    /**
     * 审批人
     */
    private void setupUserList() {
        // The process adapter receives the usersListItems instance, so later in-place changes need
        // only notifyDataSetChanged.
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        processAdapter = new ApprovalProcessAdapter(R.layout.item_approval_process,
                usersListItems, this);
        userRecyclerView.setAdapter(processAdapter);
        setupProcessListeners();
    }

    private void setupProcessListeners() {
        // Maps the three child actions (delete, add, view all) to the methods that edit or show
        // the node at parentPosition.
        processAdapter.setChildActionListener(new ApprovalProcessAdapter.ProcessChildActionListener() {
            @Override
            public void onChildDelete(int parentPosition, int childPosition) {
                deleteApproverUser(parentPosition, childPosition);
            }

            @Override
            public void onChildAdd(int parentPosition, int childPosition) {
                selectApprover(parentPosition);
            }

            @Override
            public void onChildLookAll(int parentPosition, int childPosition) {
                showApproverUsers(parentPosition);
            }
        });
    }

    /**
     * Index of the flow node waiting for a picked user; -1 until selectApprover runs, and it is
     * never reset afterwards.
     */
    private int changePosition = -1;

    /**
     * Linear scan by id that skips entries whose id is null; it returns true when the id is
     * absent, and also for an empty list.
     */
    private boolean isUserNotSelected(ArrayList<UsersModelListItem> usersListItem, int userId) {
        boolean flag = true;
        for (UsersModelListItem listItem : usersListItem) {
            //当前人员属于已选人员,无需添加
            if (listItem.getId() != null) {
                if (listItem.getId() == userId) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Removes the first entry in allUserList whose id matches the tapped visible entry, then
     * rebuilds the visible list from what remains.
     */
    private void deleteApproverUser(int parentPosition, int childPosition) {
        OaApproveUsersListItem usersItem = usersListItems.get(parentPosition);
        if (usersItem != null) {

            // The work is done on a copy, and the node's own list is then cleared and refilled so
            // that the list object it holds is kept.
            List<UsersModelListItem> allUserList = new ArrayList<>(usersItem.getAllUserList());

            if (usersItem.getUsersModelList() != null && usersItem.getUsersModelList().size() > 0) {
                //当前列表删除之前需要判断删除的位置
                UsersModelListItem modelListItem = usersItem.getUsersModelList().get(childPosition);
                if (modelListItem != null && modelListItem.getId() != null) {
                    int deleteId = modelListItem.getId();
                    //找到当前删除元素
                    if (allUserList.size() > 0) {
                        for (int a = 0; a < allUserList.size(); a++) {
                            UsersModelListItem all = allUserList.get(a);
                            if (all != null && all.getId() != null && all.getId() == deleteId) {
                                allUserList.remove(a);
                                break;
                            }
                        }
                        //刷新全部用户数据
                        usersItem.getAllUserList().clear();
                        usersItem.getAllUserList().addAll(allUserList);
                    }
                    //重新获取全部数据
                    List<UsersModelListItem> newAllUserList = new ArrayList<>(usersItem.getAllUserList());

                    int allSize = newAllUserList.size();
                    // A collapsed list (more than three entries) loses the tapped entry and its
                    // trailing 查看全部. With fewer than two users left (the condition equals allSize
                    // < 2), one more entry goes and the last remaining user goes to slot 1.
                    // Otherwise it becomes [add, newest, second newest, 查看全部]. Example: all [B, C,
                    // D, E] with E removed gives [add, D, C, 查看全部].
                    if (usersItem.getUsersModelList().size() > 3) {
                        usersItem.getUsersModelList().remove(childPosition);

                        UsersModelListItem seeAll = usersItem.getUsersModelList().get(usersItem.getUsersModelList().size() - 1);
                        UsersModelListItem add = usersItem.getUsersModelList().get(0);
                        //先把查看全部删除
                        usersItem.getUsersModelList().remove(usersItem.getUsersModelList().size() - 1);
                        if (allSize <= 2 && allSize != 2) {
                            usersItem.getUsersModelList().remove(usersItem.getUsersModelList().size() - 1);
                            usersItem.getUsersModelList().add(1, newAllUserList.get(newAllUserList.size() - 1));
                        } else {
                            try {
                                //重置集合数据,在进行添加数据
                                usersItem.getUsersModelList().clear();
                                usersItem.getUsersModelList().add(newAllUserList.get(allSize - 1));
                                usersItem.getUsersModelList().add(newAllUserList.get(allSize - 2));
                                usersItem.getUsersModelList().add(seeAll);
                                usersItem.getUsersModelList().add(0, add);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    } else {
                        //否则直接删除点击的数据
                        usersItem.getUsersModelList().remove(childPosition);

                    }
                }
            }
        }
        //刷新
        processAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the full list with a label. Type "1" with pattern "1" gives "N人审批(会签)", pattern "2"
     * gives "N人审批(或签)", any other pattern gives "N人审批"; type "2" gives "已抄送N人". Example: 4 CC
     * users gives "已抄送4人". Nothing opens when allUserList is empty.
     */
    private void showApproverUsers(int parentPosition) {
        OaApproveUsersListItem usersItem = usersListItems.get(parentPosition);
        if (usersItem != null) {

            if (usersItem.getAllUserList().size() > 0) {
                String str = "";
                if ("1".equals(usersItem.getOaApproveType())) {

                    //1 = 会签    2 = 或签
                    if ("1".equals(usersItem.getMultipleApprovePattern())) {
                        str = usersItem.getAllUserList().size() + "人审批(会签)";
                    } else if ("2".equals(usersItem.getMultipleApprovePattern())) {
                        str = usersItem.getAllUserList().size() + "人审批(或签)";
                    } else {
                        str = usersItem.getAllUserList().size() + "人审批";
                    }


                } else if ("2".equals(usersItem.getOaApproveType())) {
                    //抄送
                    str = "已抄送" + usersItem.getAllUserList().size() + "人";
                }
                LookAllUserActivity.Companion.start(ApprovalActivity.this, usersItem.getAllUserList(), str);
            }
        }
    }

    /**
     * The grid data is replaced rather than appended to, since the picker was opened with the
     * current grid data as its preselection and returns the full selection.
     */
    private void handleImageResult(Intent data) {
        ArrayList<LocalMedia> list = PictureSelector.obtainSelectorList(data);
        gridAdapter.setData(list);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * A field initializer, so it already exists when setupImageGrid passes it to the grid adapter.
     */
    private ImageGridAdapter.OnAddPicClickListener addPicClickListener = () -> checkImagePermission();

    /**
     * 图片权限
     */
    private void checkImagePermission() {
        // The listener is set on the shared PermissionCheck instance before the check starts, so
        // the callback, which opens the picker, is in place when the check reports.
        PermissionCheck.Companion.getInstance().setListener((b -> openImagePicker(b)));
        PermissionCheck.Companion.getInstance().checkPermissions(this,
                PermissionConfig.getReadPermissionArray(this, SelectMimeType.ofImage()),
                "为了添加图片附件,需要使用您的设备上的照片,媒体内容和文件");
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker(boolean b) {
        // The picker gets the same 30-item limit as the grid and the current grid data as its
        // preselection.
        FileTypeUtils.Companion.pickImages((Activity) this, 30, gridAdapter.getData());

    }

    /**
     * Runs 1.5 s after the success hint: dismisses it, posts refresh events for other screens,
     * then finishes, after which onDestroy applies its draft-saving rule.
     */
    private void onSubmitSuccess() {
        hintDialog.dismiss();
        EventBus.getDefault().post(new WorkRefresh(true));
        EventBus.getDefault().post(new EventRecordRefresh(true));
        finish();
    }

    /**
     * Opens a non-image file in the QbSdk file reader with fixed options and a menuData JSON that
     * carries this app's package name; the reader's callback string is only logged.
     */
    private void openFileWithReader(String filePath) {
        HashMap<String, String> bundle = new HashMap<>();
        bundle.put("local", "true");
        bundle.put("entryId", "2");
        bundle.put("allowAutoDestory", "true");

        JSONObject menuData = new JSONObject();
        try {
            menuData.put("pkgName", getApplication().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.put("menuData", menuData.toString());

        QbSdk.openFileReader(this, filePath, bundle, s -> {
            LogUtils.log(s);
        });
    }

    private void showFormList() {
        // Caching one view per row keeps row views (and their typed input) from being recycled
        // while scrolling.
        mRecyclerView.setItemViewCacheSize(mFromDataList.size());
        //备用数据保存
        if (oldFormDataList.size() > 0) {
            oldFormDataList.clear();
        }
        // The snapshot is taken before the approver list and footer are built, and the delete
        // callback compares list sizes against it.
        oldFormDataList.addAll(mFromDataList);
        //initApproval List
        initApproverList();
        //显示
        CommonUtils.showViews(frameLayout);
        //判断是否清空公司字段
        clearCompanyField();
        mAdapter.notifyDataSetChanged();
        // The footer is attached after the list refresh. Building it also rebuilds processAdapter
        // over the usersListItems just filled by initApproverList.
        mAdapter.setFooterView(createFooterView());
    }

    @Override
    public void showDetail(ApproveDetailsDto entity) {
        try {
            // Success is shown first, so a later exception replaces it with the error layout in
            // the catch.
            statusLayoutManager.showSuccessLayout();

            parentDataDto = entity;
            if (parentDataDto != null) {
                if (parentDataDto.getApplyUser() != null) {
                    // An empty remaining count is stored as "0", which keeps the urgent toggle
                    // disabled.
                    if (!TextUtils.isEmpty(parentDataDto.getApplyUser().getApplyRemainCount())) {
                        number = parentDataDto.getApplyUser().getApplyRemainCount();
                    } else {
                        number = "0";
                    }
                }
                // Draft branch: server rows are built by the presenter and the saved JSON is
                // parsed with Gson. Malformed JSON throws here, and the outer catch shows the
                // error layout.
                if (formValue != null && !TextUtils.isEmpty(formValue.getFormValue())) {
                    //网络中获取到的数据
                    List<ApprovalMultipleItem> serverItems = new ArrayList<>(mPresenter.buildApprovalItems(parentDataDto));
                    if (mFromDataList.size() > 0) {
                        mFromDataList.clear();
                    }
                    //保存在本地的数据
                    Gson gson = new Gson();
                    List<ApprovalMultipleItem> savedItems = new ArrayList<>(gson.fromJson(formValue.getFormValue(), new TypeToken<List<ApprovalMultipleItem>>() {
                    }.getType()));
                    // Only when both lists are non-empty are saved values matched onto the server
                    // rows and the clear button shown; otherwise the plain server rows are shown.
                    if (savedItems.size() > 0 && serverItems.size() > 0) {
                        //设置清空按钮显示状态
                        mTileBar.setRightTitle("一键清空");
                        //匹配网络中的字段数据
                        mFromDataList.addAll(ApprovalFormUtils.matchApprovalItems(savedItems, serverItems));
                        // These steps repeat showFormList for the merged rows, so the snapshot
                        // holds the merged list.
                        mRecyclerView.setItemViewCacheSize(mFromDataList.size());
                        //备用数据保存
                        if (oldFormDataList.size() > 0) {
                            oldFormDataList.clear();
                        }
                        oldFormDataList.addAll(mFromDataList);
                        //initApproval List
                        initApproverList();
                        //显示
                        CommonUtils.showViews(frameLayout);
                        //判断是否清空公司字段
                        clearCompanyField();
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setFooterView(createFooterView());
                    } else {
                        mFromDataList.addAll(serverItems);
                        showFormList();
                    }
                } else {
                    mFromDataList.addAll(mPresenter.buildApprovalItems(parentDataDto));
                    // Any openApprovePath other than 1 shows the server items as they are.
                    if (openApprovePath != 1) {
                        showFormList();
                    } else {
                        //备用数据保存
                        if (oldFormDataList.size() > 0) {
                            oldFormDataList.clear();
                        }
                        // For path 1 the snapshot is taken from the server rows before cached
                        // values are matched onto them.
                        oldFormDataList.addAll(mFromDataList);
                        List<ApprovalMultipleItem> matchedItems = new ArrayList<>();
                        // Reads cached form entries saved under "OA_DETAIL_FORM_VALUE"; an empty
                        // value, an empty list or a parse failure falls back to the plain server
                        // rows.
                        String oaDetailJson = SharedPrefsUtils.Companion.getStringValue("OA_DETAIL_FORM_VALUE");
                        if (!TextUtils.isEmpty(oaDetailJson)) {
                            try {
                                List<OaApplyForms> oaApplyForms = new Gson().fromJson(oaDetailJson, new TypeToken<List<OaApplyForms>>() {
                                }.getType());
                                if (oaApplyForms != null && oaApplyForms.size() > 0) {
                                    matchedItems.clear();
                                    //保存数据
                                    matchedItems.addAll(ApprovalFormUtils.matchItemsWithForms(oaApplyForms, mFromDataList));
                                    //赋值
                                    if (matchedItems.size() > 0) {
                                        mFromDataList.clear();
                                        mFromDataList.addAll(matchedItems);
                                    }
                                    //设置清空按钮显示状态
                                    mTileBar.setRightTitle("一键清空");
                                    //init approval List
                                    initApproverList();
                                    //显示
                                    CommonUtils.showViews(frameLayout);
                                    //清空公司字段
                                    clearCompanyField();
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.setFooterView(createFooterView());
                                } else {
                                    showFormList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showFormList();
                            }
                        } else {
                            showFormList();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTileBar.setTitle(title);
            statusLayoutManager.showErrorLayout();
        }
        // The title is applied on every path, after both success and failure.
        mTileBar.setTitle(title);
    }

    @Override
    public void onLoadError(@Nullable String message) {
        // On a failed request the title is still set and the error layout offers the retry handled
        // by the child-click callbacks.
        mTileBar.setTitle(title);
        statusLayoutManager.showErrorLayout();

    }

    /**
     * 打开已选文件
     */
    private void openSelectedFile(int position) {
        // Only an empty list is checked; the position comes from the adapter's click and is taken
        // to be in range.
        if (selectFiles.size() > 0) {
            if (selectFiles.get(position).getFileType() != null && !TextUtils.isEmpty(selectFiles.get(position).getFileType().getTypeName())) {
                if ("IMG".equals(selectFiles.get(position).getFileType().getTypeName())) {
                    List<LocalMedia> list = new ArrayList<>();
                    LocalMedia item = new LocalMedia();
                    item.setPath(selectFiles.get(position).getPath());
                    list.add(item);
                    FileTypeUtils.Companion.previewImages(ApprovalActivity.this, 0, list);
                } else {
                    openFileWithReader(selectFiles.get(position).getPath());
                }
            } else {
                String str = selectFiles.get(position).getName();
                if (!TextUtils.isEmpty(str)) {
                    str = str.trim().toLowerCase();
                    if (str.endsWith(".png") || str.endsWith(".jpg") || str.endsWith(".jpeg")) {
                        List<LocalMedia> list = new ArrayList<>();
                        LocalMedia item = new LocalMedia();
                        item.setPath(selectFiles.get(position).getPath());
                        list.add(item);
                        FileTypeUtils.Companion.previewImages(ApprovalActivity.this, 0, list);
                    } else {
                        openFileWithReader(selectFiles.get(position).getPath());
                    }
                }
            }
        }

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_leave_info:
                // Passes every piece of form state to the presenter, which answers with
                // showSubmitResult or showErrorHint.
                mPresenter.submitApply(gridAdapter, selectFiles, mFromDataList, title, approvalId, applyUrgentLevel, usersListItems);
                break;
            default:
                break;
        }
    }

    private void initApproverList() {
        // Strips null entries from each node's visible list, then refills usersListItems in place
        // from the presenter. If the server sends no nodes, the previous contents are left
        // untouched.
        if (parentDataDto.getOaApproveUsersList() != null && parentDataDto.getOaApproveUsersList().size() > 0) {
            for (OaApproveUsersListItem usersListItem : parentDataDto.getOaApproveUsersList()) {
                if (usersListItem.getUsersModelList() != null && usersListItem.getUsersModelList().size() > 0) {
                    ArrayList<UsersModelListItem> mList = new ArrayList<>();
                    for (UsersModelListItem modelListItem : usersListItem.getUsersModelList()) {
                        if (modelListItem != null) {
                            mList.add(modelListItem);
                        }
                    }
                    usersListItem.setUsersModelList(mList);
                }
            }
            if (usersListItems == null) {
                usersListItems = new ArrayList<>();
            }
            if (usersListItems.size() > 0) {
                usersListItems.clear();
            }
            usersListItems.addAll(mPresenter.prepareApproveUsers(parentDataDto.getOaApproveUsersList()));
        }

    }

    private void selectApprover(int parentPosition) {
        // changePosition is recorded before any branch, so the next UserAdd event edits this node
        // even when no picker opens.
        changePosition = parentPosition;
        OaApproveUsersListItem usersItem = usersListItems.get(parentPosition);
        if (usersItem != null) {
            // CC node: a preset list of choosable users opens the designated-user picker;
            // otherwise the general picker opens with 1.
            if ("2".equals(usersItem.getOaApproveType())) {
                if (usersItem.getSelfChoiceUsers() != null && usersItem.getSelfChoiceUsers().size() > 0) {
                    //跳转到指定人员
                    DesignatedUserActivity.Companion.start(ApprovalActivity.this, usersItem.getSelfChoiceUsers());
                } else {
                    AddApprovalActivity.Companion.start(ApprovalActivity.this, 1);
                }
            } else if ("1".equals(usersItem.getOaApproveType())) {
                //任意选择人数
                if ("0".equals(usersItem.getSelfChoiceNumber())) {
                    //无人数限制
                    //是否指定审批人(0不指定 1指定)
                    if ("1".equals(usersItem.getSelfChoiceType())) {
                        try {
                            //判断最后一条数据是否可以删除
                            if (usersItem.getUsersModelList() != null && usersItem.getUsersModelList().size() >= 2) {
                                //判断是否删除
                                if (!usersItem.getUsersModelList().get(usersItem.getUsersModelList().size() - 1).isDelete()) {

                                    if (usersItem.getSelfChoiceUsers() != null && usersItem.getSelfChoiceUsers().size() > 0) {
                                        //跳转到指定人员
                                        DesignatedUserActivity.Companion.start(ApprovalActivity.this, usersItem.getSelfChoiceUsers());
                                    } else {
                                        ToastUtils.show("流程配置数据有误");
                                    }
                                } else {
                                    ToastUtils.show("只能选择一位审批人");
                                }
                            } else {
                                if (usersItem.getSelfChoiceUsers() != null && usersItem.getSelfChoiceUsers().size() > 0) {
                                    //跳转到指定人员
                                    DesignatedUserActivity.Companion.start(ApprovalActivity.this, usersItem.getSelfChoiceUsers());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //不指定审批人
                        try {
                            //判断最后一条数据是否可以删除
                            if (usersItem.getUsersModelList() != null && usersItem.getUsersModelList().size() >= 2) {
                                //判断是否删除
                                if (!usersItem.getUsersModelList().get(usersItem.getUsersModelList().size() - 1).isDelete()) {

                                    if (usersItem.getSelfChoiceUsers() != null && usersItem.getSelfChoiceUsers().size() > 0) {
                                        //跳转到指定人员
                                        DesignatedUserActivity.Companion.start(ApprovalActivity.this, usersItem.getSelfChoiceUsers());
                                    } else {
                                        ToastUtils.show("流程配置数据有误");
                                    }
                                } else {
                                    ToastUtils.show("只能选择一位审批人");
                                }
                            } else {
                                AddApprovalActivity.Companion.start(ApprovalActivity.this, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A node with a count limit opens the preset picker when presets exist, and
                    // the general picker otherwise.
                    if (usersItem.getSelfChoiceUsers() != null && usersItem.getSelfChoiceUsers().size() > 0) {
                        //跳转到指定人员
                        DesignatedUserActivity.Companion.start(ApprovalActivity.this, usersItem.getSelfChoiceUsers());
                    } else {
                        AddApprovalActivity.Companion.start(ApprovalActivity.this, 1);
                    }
                }

            }
        }
    }

    /**
     * excel 类型
     */
    private void duplicateFormItem(int childPosition, ApprovalMultipleItem i) {
        // Builds the copy field by field. Its table cells come from the presenter's expansion of
        // the child form rather than from the source row's cells.
        try {
            ApprovalMultipleItem item = new ApprovalMultipleItem();
            //显示添加按钮
            item.setShowAddExcel(true);
            item.setShowDeleteExcel(true);

            item.setFormValue(i.getFormValue());
            item.setClear(i.isClear());
            item.setCompanyModelsList(i.getCompanyModelsList());
            item.setChildForm(i.getChildForm());
            List<ApprovalMultipleItem> arrM = mPresenter.expandChildForms(i.getChildForm());
            //根据子表单初始化集合
            item.setExcelList(new ArrayList<>(arrM));
            item.setFormBtimeTitle(i.getFormBtimeTitle());
            item.setFormDurationPrompt(i.getFormDurationPrompt());
            item.setFormDurationTitle(i.getFormDurationTitle());
            item.setFormEtimeTitle(i.getFormEtimeTitle());
            item.setFormGroupId(i.getFormGroupId());
            item.setFormPrompt(i.getFormPrompt());
            item.setFormTableType(i.getFormTableType());
            item.setFormTimeFormat(i.getFormTimeFormat());
            item.setFormTitle(i.getFormTitle());
            item.setFormType(i.getFormType());
            item.setId(i.getId());
            item.setInputType(i.getInputType());
            item.setIsAbstract(i.getIsAbstract());
            item.setIsMust(i.getIsMust());
            item.setIsPrint(i.getIsPrint());
            item.setItemType(i.getItemType());
            item.setOaApproveId(i.getOaApproveId());
            item.setOptions(i.getOptions());
            item.setParentFormType(i.getParentFormType());
            item.setTableNum(i.getTableNum());
            item.setOaApproveFormId(i.getOaApproveFormId());

            // The source row loses its add button but keeps delete, so only the newest copy can be
            // extended.
            i.setShowDeleteExcel(true);
            i.setShowAddExcel(false);

            // The copy sits directly after its source, and the delete callback relies on same-id
            // rows being adjacent.
            mFromDataList.add(childPosition + 1, item);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //判断是否有输入数据
    private boolean hasInputValue() {

        // Returns true when any value is non-empty: table cells for "-1" rows, child entries for
        // "0" rows, and the row's own value for any other type. The scan does not stop early, but
        // the result is the same.
        boolean isInput = false;

        if (mFromDataList.size() > 0) {
            for (int i = 0; i < mFromDataList.size(); i++) {
                ApprovalMultipleItem item = mFromDataList.get(i);
                if ("-1".equals(item.getFormType())) {
                    {
                        if (item.getExcelList() != null && item.getExcelList().size() > 0) {
                            for (ApprovalMultipleItem form : item.getExcelList()) {
                                if (!TextUtils.isEmpty(form.getFormValue())) {
                                    isInput = true;
                                }
                            }
                        }
                    }
                } else if ("0".equals(item.getFormType())) {

                    if (item.getPostChildForms() != null && item.getPostChildForms().size() > 0) {
                        for (ApprovalMultipleItem form : item.getPostChildForms()) {
                            if (!TextUtils.isEmpty(form.getFormValue())) {
                                isInput = true;
                            }
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(item.getFormValue())) {
                        isInput = true;
                    }
                }
            }
        }

        return isInput;
    }

    //一键清空
    private boolean isClickClearAll = true;

    /**
     * Blanks child values of "0" rows, marks "-1" rows as cleared for the adapter, and blanks all
     * other rows. Duplicated rows stay in the list. Nothing happens while the list is empty.
     */
    public void clearAllFormValues() {
        if (mFromDataList.size() > 0) {
            for (int i = 0; i < mFromDataList.size(); i++) {
                ApprovalMultipleItem item = mFromDataList.get(i);
                if ("0".equals(item.getFormType())) {

                    if (item.getPostChildForms() != null && item.getPostChildForms().size() > 0) {
                        for (ApprovalMultipleItem form : item.getPostChildForms()) {
                            form.setFormValue("");
                        }
                    }

                } else if ("-1".equals(item.getFormType())) {
                    //清空数据标记
                    item.setClear(true);
                } else {
                    //设置EditText 清空
                    item.setFormValue("");
                }
            }
            mAdapter.notifyDataSetChanged();
            //设置当前状态为清空状态
            isClickClearAll = false;
        }

    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first; the steps below run in order inside one try, so an
        // exception stops the ones after it.
        super.onDestroy();
        try {
            AppManager.Companion.getInstanceDelegate().finishActivity(this);
            if (hintDialog != null) {
                hintDialog.dismiss();
                hintDialog = null;
            }
            // If the form was never cleared the draft is saved even when it is empty. After a
            // clear it is saved only if something was typed again.
            if (isClickClearAll) {
                mPresenter.saveFormValues(ApprovalActivity.this,
                        SharedPrefsUtils.Companion.getInt2("userId"), approvalId, mFromDataList);

            } else {
                if (hasInputValue()) {
                    mPresenter.saveFormValues(ApprovalActivity.this,
                            SharedPrefsUtils.Companion.getInt2("userId"), approvalId, mFromDataList);
                }
            }
            EventBus.getDefault().unregister(this);
            // The shared selection is emptied so that the next screen using FileSelection starts
            // with no files.
            FileSelection.getInstance().files.clear();

            QbSdk.closeFileReader(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused input the soft keyboard is hidden; the event is
        // always passed on to the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                View view = getCurrentFocus();
                if (view != null) {
                    if (TextHighlightUtils.Companion.isTouchOutsideEditText(view, ev)) {
                        TextHighlightUtils.Companion.hideSoftKeyboard(this, view.getWindowToken());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据用户输入渲染审批信息和进度。
     */
    @Override
    public void updateUsers(ArrayList<UsersModelListItem> usersModelListItems) {
        if (usersListItems != null && processAdapter != null && usersListItems.size() > 0) {
            //当前需要操作self选择的列表
            OaApproveUsersListItem usersItem = usersListItems.get(usersListItems.size() - 1);
            usersItem.setUsersModelList((usersModelListItems));
            usersItem.getAllUserList().clear();
            if (usersModelListItems.size() > 0) {
                mPresenter.setupSelfChoiceUsers(usersItem);
            }
            processAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by the error and success hints, and dismissed by the delayed callbacks and by
     * onDestroy.
     */
    private BaseDialog hintDialog;

    @Override
    public void showErrorHint(String errorMessage) {
        if (errorMessage == null) {
            errorMessage = "错误";
        }
        hintDialog = new HintDialog.Builder(ApprovalActivity.this)
                .setIcon(R.drawable.error_ic)
                .setMessage(errorMessage)
                .show();
        postWithDelay(this::dismissHintDialog, 1500);
    }

    @Override
    public void showSubmitResult(HttpData<Object> result) {
        //保存Oa记录
        if (openApprovePath != 1) {
            mPresenter.saveApprove(ApprovalActivity.this, oaApproveListItem);
        }
        //保存数据请假数据
        mPresenter.cacheFormInputs(ApprovalActivity.this, mFromDataList);
        hintDialog = new HintDialog.Builder(ApprovalActivity.this)
                .setIcon(R.drawable.finish_ic)
                .setMessage("提交成功")
                .show();
        // The screen finishes only after the 1500 ms delay, so the success hint is visible before
        // the screen closes.
        postWithDelay(this::onSubmitSuccess, 1500);
    }

    private void dismissHintDialog() {
        hintDialog.dismiss();
    }

    /**
     * The dialog argument is not read. FLAG_ACTIVITY_NEW_TASK is added to the settings intent.
     */
    private void openFileSettings(BaseDialog dialog) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: request code 188 goes to the image grid and 1, the
        // file picker request started below, goes to the file list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                //处理图片添加
                handleImageResult(data);
            } else if (requestCode == 1) {
                setupFileList();
            }
        }
    }

    /**
     * Before opening the picker the shared selection is reconciled with selectFiles. Sizes that
     * differ replace the shared list (for example, 2 shown and 3 shared leaves the 2 shown), and
     * an empty selectFiles empties it. On R and later, all-files access must be granted first or
     * the settings dialog appears.
     */
    class AddFileClickListener implements View.OnClickListener {
        @SingleClick
        @Override
        public void onClick(View v) {
            //判断集合数据是否被初始化且大于0
            if (FileSelection.getInstance().files != null && FileSelection.getInstance().files.size() > 0) {
                //两个集合数据不统一时,以已选文件为准
                if (selectFiles.size() > 0) {
                    if (selectFiles.size() != FileSelection.getInstance().files.size()) {
                        FileSelection.getInstance().files.clear();
                        FileSelection.getInstance().files.addAll(selectFiles);
                    }
                } else {
                    FileSelection.getInstance().files.clear();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showFileAccessPermissionDialog();
                } else {
                    Intent intent = new Intent(ApprovalActivity.this, FilePickerActivity.class);
                    startActivityForResult(intent, 1);
                }
            } else {
                Intent intent = new Intent(ApprovalActivity.this, FilePickerActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Toggles the flag between "0" and "1" with matching icons only while the parsed count is
     * above 0; otherwise the flag is forced to "0" and a toast says the monthly allowance is used
     * up.
     */
    class ApplyUrgentClickListener implements View.OnClickListener {
        @SingleClick
        @Override
        public void onClick(View v) {
            //判断本月加急次数
            if (Integer.parseInt(number) > 0) {
                //加急
                if ("0".equals(applyUrgentLevel)) {
                    ivApplyUrgent.setImageResource(R.mipmap.ic_user_selected);
                    applyUrgentLevel = "1";
                } else {
                    ivApplyUrgent.setImageResource(R.mipmap.ic_user_unselected);
                    applyUrgentLevel = "0";
                }
            } else {
                ivApplyUrgent.setImageResource(R.mipmap.ic_user_unselected);
                applyUrgentLevel = "0";
                ToastUtils.show("您的加急次数本月已用完");
            }
        }
    }

}
