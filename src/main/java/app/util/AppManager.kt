/*
 * Keeps a stack of activities that callers push, so they can later be finished singly, by exact
 * class, or all at once. One lazily built instance is shared under four accessor names.
 */
package app.util

import android.app.Activity
import java.util.Stack

class AppManager {
    private val activityStack = Stack<Activity>()
    fun pushActivity(activity : Activity){
        activityStack.add(activity)
    }
    /**
     * 从栈里面移除某个activity
     * @param activity
     */
    fun finishActivity(activity: Activity?){
        activity?.let {
            activityStack.remove(activity)
            activity.finish()
        }
    }

    /**
     * 根据指定类名结束指定activity
     * @param cls
     */
    fun finishActivityByClass(cls:Class<*>){
        for (activity in activityStack) {
            if (activity.javaClass == cls){
                // Stopping after the first match matters because finishActivity removes from the
                // stack being iterated. Continuing would make the fail-fast iterator throw.
                finishActivity(activity)
                break
            }
        }
    }

    /**
     * 结束所有的activity
     */
    fun finishAllActivities(){
        for (activity in activityStack) {
            activity.finish()
        }
        //保证activityStack 一定为空
        activityStack.clear()
    }


    companion object{
        /**
         * Renaming the JVM getters to instance() and instanceDelegate() avoids clashing with the
         * explicit getInstance() and getInstanceDelegate() functions.
         */
        @get:JvmName("instance")
        val instance: AppManager by lazy {
            AppManager()
        }

        // The names the callers use for the same instance.
        fun getInstance(): AppManager = instance

        fun getInstanceDelegate(): AppManager = instance

        @get:JvmName("instanceDelegate")
        val instanceDelegate: AppManager get() = instance
    }
}
