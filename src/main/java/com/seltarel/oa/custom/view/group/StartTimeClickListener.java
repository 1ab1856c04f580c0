/*
 * Handles taps on a SelectTimeView's value text and opens the dialog that matches its current
 * selectType. Repeat taps are filtered as in ClearClickListener, but only when they land on the
 * same view within the SingleClick interval. The last accepted time and view id live in the aspect
 * from aspectOf(), which ClearClickListener also reads and writes. A tap on the clear icon between
 * two taps here therefore changes the stored id.
 */
package com.seltarel.oa.custom.view.group;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.seltarel.oa.base.aop.SingleClickAspect;

import java.lang.annotation.Annotation;
import java.util.Calendar;

import aop.SingleClick;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.runtime.reflect.Factory;

public class StartTimeClickListener implements View.OnClickListener{

    /**
     * Captured at construction and used to build each dialog, so dialogs always use the context
     * the view was created with.
     */
    public final Context context;
    public final SelectTimeView selectTimeView;

    public StartTimeClickListener(SelectTimeView selectTimeView, Context context) {
        this.selectTimeView = selectTimeView;
        this.context = context;
    }

    private static JoinPoint.StaticPart joinPointStaticPart = null;
    private static Annotation onClickAnnotation;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint(){
        Factory factory = new Factory("SelectTimeView.java",StartTimeClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.seltarel.oa.custom.view.group.SelectTimeView$a",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                103);
    }
    /**
     * selectType is read fresh on each tap, so setSelectType takes effect on the next tap; for
     * example setSelectType(3) makes this open the date-only dialog, while any value outside 1 to
     * 3 opens nothing.
     */
    public static final void doOnClick(StartTimeClickListener clickListener,View view,JoinPoint joinPoint){
        if (SelectTimeView.getSelectType2(clickListener.selectTimeView) == 1) {
            SelectTimeView.showDateTimePicker(clickListener.selectTimeView,clickListener.context);
        } else if (SelectTimeView.getSelectType2(clickListener.selectTimeView) == 2) {
            SelectTimeView.showTypeSelectPicker(clickListener.selectTimeView,clickListener.context);
        } else if (SelectTimeView.getSelectType2(clickListener.selectTimeView) == 3) {
            SelectTimeView.showDatePicker(clickListener.selectTimeView,clickListener.context);
        }
    }

    public static final void checkFastClick(StartTimeClickListener clickListener,View view,JoinPoint joinPoint,SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick)
    {
        View view1 = null;
        for (Object obj : proceedingJoinPoint.getArgs())
        {
            if (obj instanceof View)
            {
                view1 = (View) obj;
            }
        }

        if (view1 != null) {
            //2.获取当前系统时间
            long currentMillis = Calendar.getInstance().getTimeInMillis();

            //获取上次的点击时间、扣减
            if ((currentMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(aspect) < singleClick.value()) && (view1.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(aspect))) {
                // 快速点击
                Log.i("SingleClick", "发生快速点击");
                // A quick second tap on the value text stops here, so a double tap cannot open two
                // dialogs.
                return;
            }

            //更新最近一次点击的时间以及点击的View
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(aspect, currentMillis);
            // Because ClearClickListener stores its own icon's id in the same aspect, tapping the
            // icon between two taps here changes the stored id, and the second tap passes even
            // inside the interval.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(aspect, view1.getId());

            doOnClick(clickListener, view, proceedingJoinPoint);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try
        {
            // The view is passed as the join point's only argument, which is where checkFastClick
            // finds it again through getArgs.
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart,this,this,view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;

            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = StartTimeClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }

            checkFastClick(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        }catch (Throwable e)
        {
            throw rethrow(e);
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
