/*
 * Presenter with no members beyond BasePresenter, bound to an untyped view.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import dialog.BasePresenter

class EmptyPresenter2(private var lifecycleOwner: LifecycleOwner) : BasePresenter<Any>() {

}
