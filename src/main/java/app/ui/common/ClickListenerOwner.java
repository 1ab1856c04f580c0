/*
 * A click listener that can also find views by id, as ClickBinder requires.
 */
package app.ui.common;

import android.view.View;

import androidx.annotation.IdRes;

public interface ClickListenerOwner extends View.OnClickListener
{
    <T extends View> T findViewById(@IdRes int id);
}
