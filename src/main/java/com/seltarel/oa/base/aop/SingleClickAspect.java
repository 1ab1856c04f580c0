/*
 * Keeps the time and view id of the most recent click in one static instance, which is created
 * when the class initialises and is reached through aspectOf. The static accessor methods read and
 * write these two fields on a given instance.
 */
package com.seltarel.oa.base.aop;

import org.aspectj.lang.NoAspectBoundException;

public class SingleClickAspect {
    /**
     * 最近一次点击的时间
     */
    private long mLastTime;
    /**
     * 最近一次点击的控件ID
     */
    private int mLastId;

    /**
     * Set by createInstance in the static block; stays null if that creation threw.
     */
    public static SingleClickAspect ajc$perSingletonInstance = null;

    /**
     * Holds the exception from the static block so aspectOf can report it.
     */
    private static Throwable initFailureCause;

    public static void createInstance() {
        ajc$perSingletonInstance = new SingleClickAspect();

    }

    // 供织入代码读写点击记录的访问方法
    public static int ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(SingleClickAspect aspect) {
        return aspect.mLastId;
    }

    public static long ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(SingleClickAspect aspect,
            int mLastId) {
        aspect.mLastId = mLastId;
    }

    public static void ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect,
            long mLastTime) {
        aspect.mLastTime = mLastTime;
    }

    public static SingleClickAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            // Reached only when creation in the static block failed; the stored cause is attached
            // to the thrown exception.
            throw new NoAspectBoundException("com.seltarel.oa.base.aop.SingleClickAspect", initFailureCause);
        }

        return ajc$perSingletonInstance;
    }

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initFailureCause = t;
        }
    }
}
