/*
 * Declares the same method as ContextAware, but it is a separate type that ContextHelper does not
 * accept.
 */
package app.ui.common;

import android.content.Context;

public interface ContextOwner
{
    Context getContext();
}
