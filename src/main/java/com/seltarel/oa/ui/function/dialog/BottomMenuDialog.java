/*
 * Shows a bottom sheet of choices in a four-column grid and, on confirm, reports the chosen ids
 * for three choice types to a BottomMenuListener. The constructor wires the grid and its
 * ChoiceAdapter. setData fills the adapter and arms a one-time layout listener that caps the list
 * height, and setListener supplies the receiver. Each click goes through onClick, which throttles
 * repeat taps with the SingleClickAspect before onClick_aroundBody0 handles the close and confirm
 * views.
 */
package com.seltarel.oa.ui.function.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.base.aop.SingleClickAspect;
import com.seltarel.oa.bean.GridItemBean;
import com.seltarel.oa.ui.function.adapter.ChoiceAdapter;

import listener.BottomMenuListener;

import java.lang.annotation.Annotation;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.util.CommonUtils;

import app.ui.common.ResourceIdConstants;

import aop.SingleClick;

import org.aspectj.lang.JoinPoint;

import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.runtime.reflect.Factory;

public final class BottomMenuDialog {
public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnLayoutChangeListener, Runnable {
    /**
     * Holds the SingleClick annotation of onClick. It is read by reflection on the first click and
     * reused for every later click.
     */
    private static Annotation onClickAnnotation = null;
    /**
     * Static description of onClick, set once when the class loads. Each click builds its join
     * point from it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    private boolean mAutoDismiss;
    private BottomMenuListener mListener;
    private ChoiceAdapter mAdapter;
    private RecyclerView recyclerView;
    private ImageView imageViewClose;
    private TextView mTvConfirm;

    public static void initJoinPoints() {
        Factory joinPointFactory = new Factory("BottomMenuDialog.java", Builder.class);
        joinPointStaticPart = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.seltarel.oa.ui.function.dialog.BottomMenuDialog$Builder", "android.view.View", "v", "", "void"), 79);
    }

    static {
        initJoinPoints();
    }

    public Builder(Context context) {
        super(context);
        this.mAutoDismiss = true;
        setContentView(R.layout.menu_dialog);
        setAnimStyle(ResourceIdConstants.ANIM_BOTTOM);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_menu_view);
        this.imageViewClose = (ImageView) findViewById(R.id.iv_close);
        this.mTvConfirm = (TextView) findViewById(R.id.tv_type_confirm);
        setOnClickListener(this.imageViewClose, this.mTvConfirm);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        if (this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // An item of view type 0 takes one of the four spans, so four such items share
                    // a row. Any other type takes all four spans and sits alone on its row.
                    return Builder.getAdapter(Builder.this).getItemViewType(i) == 0 ? 1 : 4;
                }
            });
            this.mAdapter = new ChoiceAdapter(getContext());
            this.recyclerView.setAdapter(this.mAdapter);
        }
    }

    public Builder setData(List<GridItemBean> list) {
        this.mAdapter.refreshData(list);
        // After the new data is laid out, the height cap in run is checked. onLayoutChange removes
        // this listener again, so each setData call triggers one check.
        this.recyclerView.addOnLayoutChangeListener(this);
        return this;
    }

    public Builder setListener(BottomMenuListener bottomMenuListener) {
        this.mListener = bottomMenuListener;
        return this;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            // The join point carries this builder and the clicked view as its argument, so
            // checkSingleClick can find the view there.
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

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // The listener is removed first so the check runs once per setData and not on every later
        // layout. The builder then passes itself to post, and run does the height check.
        this.recyclerView.removeOnLayoutChangeListener(this);
        post(this);
    }

    @Override // java.lang.Runnable
    public void run() {
        ViewGroup.LayoutParams layoutParams = this.recyclerView.getLayoutParams();
        // The list may take at most three quarters of the screen height.
        int systemScreenHeight = (CommonUtils.getSystemScreenHeight() / 4) * 3;
        // With a 2000 px screen the cap is 1500, so a list measured at 1800 is pinned to 1500,
        // while a list at 1200 takes the lower branch. The division happens first, so a 2001 px
        // screen also gives 2001/4 = 500, times 3 = 1500.
        if (this.recyclerView.getHeight() > systemScreenHeight) {
            // The parameters are replaced only when the value changes, because setLayoutParams
            // requests another layout.
            if (layoutParams.height != systemScreenHeight) {
                layoutParams.height = systemScreenHeight;
                this.recyclerView.setLayoutParams(layoutParams);
                return;
            }
            return;
        }
        // A list within the cap gets its height set back to -2, which undoes a cap from earlier,
        // larger data.
        if (layoutParams.height != -2) {
            layoutParams.height = -2;
            this.recyclerView.setLayoutParams(layoutParams);
        }
    }

    public static final void onClick_aroundBody0(Builder builder, View view, JoinPoint joinPoint) {
        String urgentLevel;
        String msgType;
        // Auto-dismiss is set in the constructor, so every accepted click closes the dialog before
        // the view is checked.
        if (builder.mAutoDismiss) {
            builder.dismiss();
        }
        if (view == builder.imageViewClose) {
            builder.dismiss();
        } else if (view == builder.mTvConfirm) {
            // Types 1, 2 and 3 each give the id of the adapter's chosen item of that type, or an
            // empty string when nothing of that type is chosen. The listener receives them in that
            // order as urgent level, message type and status.
            HashMap hashMap = new HashMap();
            String msgSts = "";
            if (builder.mAdapter.findChoiceByType(1) != null) {
                hashMap.put("applyUrgentLevel", builder.mAdapter.findChoiceByType(1).getId());
                urgentLevel = builder.mAdapter.findChoiceByType(1).getId();
            } else {
                urgentLevel = msgSts;
            }
            if (builder.mAdapter.findChoiceByType(2) != null) {
                hashMap.put("msgType", builder.mAdapter.findChoiceByType(2).getId());
                msgType = builder.mAdapter.findChoiceByType(2).getId();
            } else {
                msgType = "";
            }
            if (builder.mAdapter.findChoiceByType(3) != null) {
                hashMap.put("msgSts", builder.mAdapter.findChoiceByType(3).getId());
                msgSts = builder.mAdapter.findChoiceByType(3).getId();
            }
            BottomMenuListener bottomMenuListener = builder.mListener;
            if (bottomMenuListener != null) {
                // When auto-dismiss is on, the dialog passed here has already been dismissed.
                bottomMenuListener.onSelected(builder.getDialog(), urgentLevel, msgType, msgSts);
            }
        }
    }

    // Ignores a repeated click on the same view within the interval given by the annotation.
    public static final void checkSingleClick(Builder builder, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        // The last View among the join point's arguments is the one checked. With no View
        // argument, the click is dropped entirely.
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
            // id runs whatever the timing. The last time and id are kept on the aspect instance
            // from aspectOf, which all three dialogs here use.
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            if (timeInMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(singleClickAspect) < singleClick.value() && clickedView.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(singleClickAspect)) {
                Log.i("SingleClick", "发生快速点击");
                return;
            }
            // Only an accepted click updates the stored time and id, so a burst of rapid taps is
            // measured from its first accepted tap.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(singleClickAspect, timeInMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(singleClickAspect, clickedView.getId());
            onClick_aroundBody0(builder, view, proceedingJoinPoint);
        }
    }

    /**
     * The anonymous span lookup reaches the adapter through this accessor.
     */
    public static ChoiceAdapter getAdapter(Builder builder) {
        return builder.mAdapter;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
}
