/*
 * Handles taps on the clear icon of a SelectTimeView. A repeat tap on the same view within the
 * interval set by the SingleClick annotation is dropped. Any other tap resets the view to its
 * saved hint and calls the listener's onClear. onClick builds an AspectJ join point from a static
 * part made once in the static initializer, gets the aspect from SingleClickAspect.aspectOf() and
 * the cached annotation, and hands them to checkFastClick. checkFastClick keeps the last accepted
 * click time and view id in that aspect, then calls doOnClick.
 */
package com.seltarel.oa.custom.view.group;

import android.util.Log;
import android.view.View;

import com.seltarel.oa.base.aop.SingleClickAspect;

import java.lang.annotation.Annotation;
import java.util.Calendar;

import aop.SingleClick;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.runtime.reflect.Factory;

public class ClearClickListener implements View.OnClickListener{

    public final SelectTimeView selectTimeView;

    public ClearClickListener(SelectTimeView selectTimeView) {
        this.selectTimeView = selectTimeView;
    }

    /**
     * Shared by all instances: the static part is built once in the static initializer, while the
     * annotation stays null until the first onClick looks it up reflectively and caches it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    private static Annotation onClickAnnotation;

    static {
        initJoinPoint();
    }
    public static void initJoinPoint(){
        Factory factory = new Factory("SelectTimeView.java", ClearClickListener.class);
        // Describes an execution of onClick taking one View named view and returning void; makeJP
        // pairs this fixed description with each click's own arguments.
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.seltarel.oa.custom.view.group.SelectTimeView$b",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                116);
    }

    /**
     * With no SelectValueListener set nothing changes: the text is not cleared and onClear is not
     * called. With one, setHintText empties the text, shows the saved hint and swaps the icon
     * before onClear runs.
     */
    public static final void doOnClick(ClearClickListener clickListener,View view,JoinPoint joinPoint){
        if (SelectTimeView.getSelectValueListener(clickListener.selectTimeView) != null) {
            clickListener.selectTimeView.setHintText(SelectTimeView.getHintString(clickListener.selectTimeView));
            SelectTimeView.getSelectValueListener(clickListener.selectTimeView).onClear();
        }
    }

    public static final void checkFastClick(ClearClickListener clickListener,View view,JoinPoint joinPoint,SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick)
    {
        View view1 = null;
        // Keeps the last View among the join point's arguments, which for onClick(View) is the
        // tapped view; a null view leaves view1 null and the tap is ignored.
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
                // Example: with value() of 500, a last accepted tap at 1000 ms and this one at
                // 1300 ms on the same id gives 300 < 500, so the tap is dropped and the stored
                // time is not moved.
                return;
            }

            //更新最近一次点击的时间以及点击的View
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(aspect, currentMillis);
            // Saved before doOnClick runs, so the time and id are recorded even if the listener
            // callback throws.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(aspect, view1.getId());

            doOnClick(clickListener, view, proceedingJoinPoint);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart,this,this,view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;

            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = ClearClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }

            checkFastClick(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        }catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    /**
     * Throws any Throwable unchanged, checked ones included; the unchecked cast to T lets it leave
     * onClick, which has no throws clause, and the return type lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
