/*
 * Lets a span decide when it should be removed from text.
 */
package text.span

import android.text.Spannable

interface SpanFilter {
    fun shouldRemove(text: Spannable?): Boolean
}
