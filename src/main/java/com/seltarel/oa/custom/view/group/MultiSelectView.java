/*
 * A form row that shows a label, a value text and a right-side icon. Tapping the value opens a
 * MultiSelectDialog seeded with the stored options and the previously selected names. The dialog's
 * result either shows the returned text or restores the hint, and is then passed to the
 * SelectValueListener. The icon also works as a clear button: it restores the hint, empties the
 * echo list and calls onReset. Options and echo names are copied element by element into the
 * view's own lists.
 */
package com.seltarel.oa.custom.view.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import aop.SingleClick;

import app.util.CommonUtils;

import com.seltarel.base.BaseDialog;
import com.seltarel.base.widget.RequiredTextView;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.MultiSelectOption;
import com.seltarel.oa.ui.function.dialog.MultiSelectDialog;

import java.util.ArrayList;

/**
 * @description: 自定义类型选择
 **/
public class MultiSelectView extends LinearLayout {
    private RequiredTextView textView;
    private TextView tvTimeLine;
    private TextView tvSelectTime;
    private ImageView mIvDelete;
    // 选择的数据源
    private ArrayList<MultiSelectOption> typeSelectData = null;
    // 回显的已选项
    private ArrayList<String> echoList = null;
    /**
     * Kept so that both clearing and an empty dialog result can restore the same hint; it stays
     * empty until setHintText is called.
     */
    private String hintString = "";

    private SelectValueListener selectValueListener;

    public MultiSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public interface SelectValueListener {
        void onValueSelected(String type);

        void onReset();
    }

    /**
     * Clears the text so the hint shows, and switches the icon to the arrow drawable to mark the
     * row as unset.
     */
    public void setHintText(String hintString) {
        if (tvSelectTime != null) {
            this.hintString = hintString;
            tvSelectTime.setText("");
            tvSelectTime.setHint(hintString);
            mIvDelete.setImageDrawable(CommonUtils.getDrawableCompat(getContext(), R.drawable.personal_center_right_ic));
        }
    }

    public void setLineVisibility(int visibility) {
        if (tvTimeLine != null) {
            tvTimeLine.setVisibility(visibility);
        }
    }

    public void setTextValue(String textValue) {
        if (tvSelectTime != null) {
            tvSelectTime.setText(textValue);
            // The icon becomes the delete drawable while a value is shown. Its click handler is
            // the same for both drawables, so tapping the arrow also clears.
            mIvDelete.setImageDrawable(CommonUtils.getDrawableCompat(getContext(), R.mipmap.ic_delete));
        }
    }

    public final void initView(Context mContext) {
        // attachToRoot is true, so the returned view is this layout itself and the children are
        // found inside it. The listeners are wired once, from the constructor.
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_view_multi_select, this, true);
        textView = view.findViewById(R.id.tv_time_left_text);
        tvTimeLine = view.findViewById(R.id.tv_time_bottom_line);
        tvSelectTime = view.findViewById(R.id.tv_select_start_time);
        mIvDelete = view.findViewById(R.id.iv_select_start_right);

        tvSelectTime.setOnClickListener(new OpenDialogClickListener(this, mContext));
        mIvDelete.setOnClickListener(new ClearClickListener(this));

    }

    public void setLabelText(String labelText, String requireLabel) {
        // An empty label leaves the current text untouched. A non-empty requireLabel goes through
        // RequiredTextView.setRequiredText instead of plain setText.
        if (textView != null && !TextUtils.isEmpty(labelText)) {
            if (!TextUtils.isEmpty(requireLabel)) {
                textView.setRequiredText(labelText, requireLabel);
            } else {
                textView.setText(labelText);
            }
        }
    }

    public final void showSelectDialog(Context mContext) {
        // The echo list and options are passed as they are, null if never set. The dialog result
        // does not update echoList here. An empty item means nothing was chosen, so the hint
        // returns; the listener is still notified, even with the empty string.
        MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(mContext).addSelectedNames(getEchoList()).setData(getTypeSelectData()).setOnMultiSelectListener((BaseDialog baseDialog, String item) -> {
            if (TextUtils.isEmpty(item)) {//无数据
                setHintText(hintString);
            } else {
                setTextValue(item);
            }
            if (selectValueListener != null) {
                selectValueListener.onValueSelected(item);
            }
        });
        builder.show();
    }

    public ArrayList<String> getEchoList() {
        return echoList;
    }

    /**
     * A null argument is ignored and the previous names are kept. Otherwise the list is created on
     * first use and its contents are replaced.
     */
    public void setEachData(ArrayList<String> echoList) {
        if (echoList != null) {
            if (this.echoList == null) {
                this.echoList = new ArrayList<>();
            }
            this.echoList.clear();
            this.echoList.addAll(echoList);
        }
    }

    public ArrayList<MultiSelectOption> getTypeSelectData() {
        return typeSelectData;
    }

    /**
     * Same pattern as setEachData: null keeps the old options, and otherwise the contents are
     * replaced in a list created on first use.
     */
    public void setTypeSelectData(ArrayList<MultiSelectOption> typeSelectData) {
        if (typeSelectData != null) {
            if (this.typeSelectData == null) {
                this.typeSelectData = new ArrayList<MultiSelectOption>();
            }
            this.typeSelectData.clear();
            this.typeSelectData.addAll(typeSelectData);
        }
    }

    public void setSelectValueListener(SelectValueListener selectValueListener) {
        this.selectValueListener = selectValueListener;
    }

    /**
     * @description: 打开弹窗按钮监听事件
     */
    private static class OpenDialogClickListener implements OnClickListener {
        /**
         * Keeps the inflation context, which is later used to build the dialog.
         */
        private final MultiSelectView multiSelectView;
        private final Context context;

        public OpenDialogClickListener(MultiSelectView multiSelectView, Context context) {
            this.multiSelectView = multiSelectView;
            this.context = context;
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            multiSelectView.showSelectDialog(context);
        }
    }

    /**
     * @description: 清除按钮监听事件
     */
    private static class ClearClickListener implements OnClickListener {
        private final MultiSelectView multiSelectView;

        public ClearClickListener(MultiSelectView multiSelectView) {
            this.multiSelectView = multiSelectView;
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            // The whole reset runs only when a listener is registered; without one, the text, hint
            // and echo list stay as they are.
            if (multiSelectView.selectValueListener != null) {
                multiSelectView.setHintText(multiSelectView.hintString);
                if (multiSelectView.echoList != null) {
                    multiSelectView.echoList.clear();
                }
                multiSelectView.selectValueListener.onReset();
            }
        }
    }

}
