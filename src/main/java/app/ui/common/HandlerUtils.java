/*
 * Gives default HandlerHost behavior. post and postDelayed go through the host's own methods,
 * while postAtTime and removeAllCallbacks use the shared main handler with the host as the token.
 */
package app.ui.common;

import android.os.SystemClock;

/**
 *  There is a centralized class to provide static & default
 * implementation of HandlerHost.
 */
public final class HandlerUtils
{

    public static boolean post(HandlerHost host, Runnable r)
    {
        return host.postWithDelay(r, 0L);
    }


    public static boolean postAtTime(HandlerHost host, Runnable r, long timeUptimeMillis)
    {

        return HandlerHost.mainHandler.postAtTime(r, host, timeUptimeMillis);
    }


    public static boolean postDelayed(HandlerHost host, Runnable r, long delayMillis)
    {
        long actualDelayMillis;
        // Negative delays are clamped to zero: a delay of -50 posts at the current uptime, and a
        // delay of 200 posts 200 ms after it.
        if (delayMillis < 0)
        {
            actualDelayMillis = 0;
        } else
        {
            actualDelayMillis = delayMillis;
        }
        return host.postAtUptime(r, SystemClock.uptimeMillis() + actualDelayMillis);
    }

    public static void removeAllCallbacks(HandlerHost host)
    {

        // Removes only work posted with host as its token, as postAtTime does.
        HandlerHost.mainHandler.removeCallbacksAndMessages(host);
    }

}
