package app.progress

/**
 * Called with the adapter position of the row whose delete button was tapped.
 */
fun interface DeleteListener {

    fun onDelete(position: Int)
}
