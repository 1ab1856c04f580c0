/*
 * Presenter with no methods whose view type is Any.
 */
package app.presenter

import dialog.BasePresenter

class EmptyPresenter : BasePresenter<Any>()
