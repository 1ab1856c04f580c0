/*
 * Supplies the Context that ContextHelper uses for system services and strings.
 */
package app.ui.common;

import android.content.Context;

public interface ContextAware
{
    Context getContext();
}
