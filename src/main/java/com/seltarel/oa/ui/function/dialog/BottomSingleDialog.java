/*
 * Shows a bottom wheel picker over a list of items and, on submit, reports the selected index and
 * item to a SingleSelectListener. The wheel's selection callback keeps selectIndex current, and
 * setData copies the items into mDataList and shows the wheel at its first entry. setTitleText and
 * setListener fill in the rest. Each click goes through onClick, which throttles repeat taps with
 * the SingleClickAspect before onClick_aroundBody0 handles cancel and submit.
 */
package com.seltarel.oa.ui.function.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.base.aop.SingleClickAspect;
import com.seltarel.oa.custom.view.wheelview.WheelView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import common.SingleSelectListener;

import com.contrarywind.listener.OnItemSelectedListener;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.common.ResourceIdConstants;

import aop.SingleClick;

import org.aspectj.lang.JoinPoint;

import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.runtime.reflect.Factory;

public final class BottomSingleDialog {
public static final class Builder extends BaseDialog.Builder<Builder> {
    /**
     * Holds the SingleClick annotation of onClick. It is read by reflection on the first click and
     * cached here.
     */
    private static Annotation onClickAnnotation = null;
    /**
     * Static description of onClick, set once when the class loads. Each click builds its join
     * point from it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    private ArrayWheelAdapter adapter;
    /**
     * The index last reported by the wheel. It starts at 0 and is read on submit.
     */
    private int selectIndex;
    /**
     * A list owned by the builder that the wheel adapter shows. setData copies items into it and
     * does not keep the caller's list.
     */
    private List mDataList;
    private SingleSelectListener mListener;
    private boolean mAutoDismiss;
    private WheelView mWheelView;
    private TextView mTvTitle;
    private TextView tvCancel;
    private TextView tvSubmit;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory joinPointFactory = new Factory("BottomSingleDialog.java", Builder.class);
        joinPointStaticPart = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.seltarel.oa.ui.function.dialog.BottomSingleDialog$Builder", "android.view.View", "v", "", "void"), 69);
    }

    public Builder(Context context) {
        super(context);
        this.selectIndex = 0;
        this.mAutoDismiss = true;
        setContentView(R.layout.dialog_bottom_single_view);
        setAnimStyle(ResourceIdConstants.ANIM_BOTTOM);
        this.tvCancel = (TextView) findViewById(R.id.dialog_single_cancel);
        this.tvSubmit = (TextView) findViewById(R.id.dialog_single_submit);
        this.mWheelView = (WheelView) findViewById(R.id.wheel_view);
        this.mTvTitle = (TextView) findViewById(R.id.tv_single_title);
        setOnClickListener(this.tvCancel, this.tvSubmit);
        this.mDataList = new ArrayList();
        this.mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override // com.contrarywind.listener.OnItemSelectedListener
            public void onItemSelected(int i) {
                // Keeps selectIndex in step with the wheel, so submit sends the item that is
                // shown.
                Builder.setSelectIndex(Builder.this, i);
            }
        });
    }

    /**
     * The anonymous wheel listener calls this static setter, which returns the value it stored.
     */
    public static int setSelectIndex(Builder builder, int selectIndex) {
        builder.selectIndex = selectIndex;
        return selectIndex;
    }

    public Builder setTitleText(String str) {
        this.mTvTitle.setText(str);
        return this;
    }

    public Builder setData(List list) {
        // Clearing before adding makes repeated calls replace the items instead of appending:
        // calling with [A, B] and then with [C] leaves [C].
        if (this.mDataList != null) {
            if (this.mDataList.size() > 0) {
                this.mDataList.clear();
            }
            this.mDataList.addAll(list);
        }
        // Each call builds a new adapter around the same owned list and shows the wheel at its
        // first entry.
        this.adapter = new ArrayWheelAdapter(this.mDataList);
        this.mWheelView.setAdapter(this.adapter);
        this.mWheelView.setCurrentItem(0);
        this.mWheelView.setTextSize(18.0f);
        this.mWheelView.setIsOptions(true);
        this.mWheelView.setCyclic(false);
        return this;
    }

    public Builder setListener(SingleSelectListener singleSelectListener) {
        this.mListener = singleSelectListener;
        return this;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            // The join point carries the clicked view, which checkSingleClick reads from its
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = Builder.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            checkSingleClick(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable leaves onClick unwrapped, including checked ones from the reflection
            // lookup.
            throw rethrow(throwable);
        }
    }

    public static final void onClick_aroundBody0(Builder builder, View view, JoinPoint joinPoint) {
        // Auto-dismiss is set in the constructor, so every accepted click closes the dialog,
        // submit included.
        if (builder.mAutoDismiss) {
            builder.dismiss();
        }
        if (view == builder.tvCancel) {
            builder.dismiss();
        }
        // Submit reports only when the index is non-negative, the list has items and a listener
        // exists. For items [A, B, C] and wheel index 2, the listener gets 2 and C.
        if (view == builder.tvSubmit && builder.selectIndex >= 0 && builder.mDataList != null && builder.mDataList.size() > 0 && builder.mListener != null) {
            builder.mListener.onSelected(builder.getDialog(), builder.selectIndex, builder.mDataList.get(builder.selectIndex));
        }
    }

    // Ignores a repeated click on the same view within the interval given by the annotation.
    public static final void checkSingleClick(Builder builder, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        // The last View among the join point's arguments is the one checked. With no View
        // argument, the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object obj : args) {
            if (obj instanceof View) {
                clickedView = (View) obj;
            }
        }
        if (clickedView != null) {
            // Suppose the interval is 1000 ms and the last accepted click on the same id was at
            // 5000: a click at 5600 is dropped and a click at 6200 runs. A click with a different
            // id is never blocked. The time and id are kept on the aspect instance from aspectOf.
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            if (timeInMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(singleClickAspect) < singleClick.value() && clickedView.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(singleClickAspect)) {
                Log.i("SingleClick", "发生快速点击");
                return;
            }
            // Only an accepted click updates the stored time and id, so rapid taps are measured
            // from the first accepted one.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(singleClickAspect, timeInMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(singleClickAspect, clickedView.getId());
            onClick_aroundBody0(builder, view, proceedingJoinPoint);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
}
