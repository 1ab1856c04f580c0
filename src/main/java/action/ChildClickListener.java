package action;

import app.ui.common.ClickListenerOwner;

/**
 * A screen whose child views send their clicks to its onClick (see ClickBinder).
 */
public interface ChildClickListener extends ClickListenerOwner {
}
