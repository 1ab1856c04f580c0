package app.ui.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 *  Static helper for performing operation with context and context-bound
 * classes in unified way.
 */
public final class ContextHelper
{

    /**
     * Returns null when the context has no service of that class.
     */
    public static Object getSystemServiceOf(ContextAware contextAware, @NonNull Class serviceClass)
    {
        Context context = contextAware.getContext();
        return ContextCompat.getSystemService(context, serviceClass);
    }

    /**
     * An unknown id throws Resources.NotFoundException.
     */
    public static String getStringFromRes(ContextAware ca, @StringRes int stringId)
    {
        return ca.getContext().getString(stringId);
    }

}
