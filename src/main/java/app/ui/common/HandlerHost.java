package app.ui.common;

import android.os.Handler;
import android.os.Looper;

/**
 *  Posts work to a shared handler on the main looper.
 */
public interface HandlerHost
{
    /**
     *  Shared handler bound to the main looper.
     */

    final Handler mainHandler = new Handler(Looper.getMainLooper());


    boolean postAtUptime(Runnable r, long uptimeMillis);

    /**
     * HandlerUtils.post calls this with 0; postDelayed goes through postAtUptime instead.
     */
    boolean postWithDelay(Runnable r, long delayMillis);

}
