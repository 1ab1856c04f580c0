/*
 * Shows a bottom sheet with take-picture, photo-album and cancel options, and reports the first
 * two to a PictureChoiceListener. The constructor inflates the layout and registers the three ids,
 * and setListener supplies the receiver. Each click goes through onClick, which throttles repeat
 * taps with the SingleClickAspect before onClick_aroundBody0 acts on the view id.
 */
package com.seltarel.oa.ui.function.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.base.aop.SingleClickAspect;

import listener.PictureChoiceListener;

import java.lang.annotation.Annotation;
import java.util.Calendar;

import app.ui.common.ResourceIdConstants;

import aop.SingleClick;

import org.aspectj.lang.JoinPoint;

import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.runtime.reflect.Factory;

public final class ChoosePictureDialog {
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
    private PictureChoiceListener mListener;

    static {
        initJoinPoints();
    }
    
    public static void initJoinPoints() {
        Factory joinPointFactory = new Factory("ChoosePictureDialog.java", Builder.class);
        joinPointStaticPart = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.seltarel.oa.ui.function.dialog.ChoosePictureDialog$Builder", "android.view.View", "v", "", "void"), 39);
    }

    public Builder(Context context) {
        super(context);
        setContentView(R.layout.dialog_bottom_choose_pic);
        setAnimStyle(ResourceIdConstants.ANIM_BOTTOM);
        setOnClickListener(R.id.sb_take_picture, R.id.sb_photo_album, R.id.sb_cancel);
    }

    public Builder setListener(PictureChoiceListener pictureChoiceListener) {
        this.mListener = pictureChoiceListener;
        return this;
    }

    @Override
    @SingleClick
    @SuppressLint({"NonConstantResourceId"})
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
        // Camera and album both dismiss the dialog and then call the listener with it. Cancel only
        // dismisses, and an unknown id does nothing. With no listener, a camera or album tap still
        // closes the dialog.
        int id = view.getId();
        if (id != R.id.sb_cancel) {
            if (id != R.id.sb_photo_album) {
                if (id == R.id.sb_take_picture) {
                    builder.dismiss();
                    PictureChoiceListener pictureChoiceListener = builder.mListener;
                    if (pictureChoiceListener != null) {
                        pictureChoiceListener.onCameraChosen(builder.getDialog());
                        return;
                    }
                    return;
                }
                return;
            } else {
                builder.dismiss();
                PictureChoiceListener pictureChoiceListener2 = builder.mListener;
                if (pictureChoiceListener2 != null) {
                    pictureChoiceListener2.onGalleryChosen(builder.getDialog());
                    return;
                }
                return;
            }
        }
        builder.dismiss();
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
            // id is never blocked.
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
