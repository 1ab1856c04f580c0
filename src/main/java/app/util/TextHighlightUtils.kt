/*
 * Helpers for text entry and search display. They escape a keyword for regex use, color each
 * literal match of it in a SpannableString, and insert text at the cursor. Two more hide the soft
 * keyboard and test whether a touch fell outside an EditText. highlightKeyword relies on
 * escapeRegex to match the keyword literally.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

class TextHighlightUtils {

    companion object {

        /**
         * Puts a backslash before each regex metacharacter. The backslash itself is escaped first,
         * so the backslashes added for later characters are not doubled: "(1)" becomes "\(1\)".
         * Null or empty input is returned as given.
         */
        fun escapeRegex(keyword: String?): String? {
            var keywordRe = keyword
            if (!TextUtils.isEmpty(keywordRe)) {
                val reChars = arrayOf<String>("\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|")
                for (re in reChars) {
                    if (keywordRe!!.contains(re)) {
                        keywordRe = keywordRe.replace(re, "\\$re")
                    }
                }
            }
            return keywordRe
        }

        /**
         * 隐藏软键盘
         *
         * @param activity
         * @param token
         */
        fun hideSoftKeyboard2(activity: Activity?, token: IBinder?) = hideSoftKeyboard(activity, token)

        /**
         * Does nothing when the token or activity is null. HIDE_NOT_ALWAYS leaves the keyboard up
         * if the user opened it explicitly.
         */
        fun hideSoftKeyboard(activity: Activity?, token: IBinder?) {
            if (null != token) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(
                    token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }


        /**
         * Put the text to cursor
         */
        fun replaceSelection(editable: Editable, text: CharSequence) {
            try {
                // With no selection, both ends are -1 and the text goes in at position 0. A
                // reversed selection, start 5 and end 2, is swapped so range 2..5 is replaced. If
                // replace throws, the text is inserted at position 0.
                var start = Selection.getSelectionStart(editable)
                var end = Selection.getSelectionEnd(editable)
                if (start == -1) {
                    start = 0
                }
                if (end == -1) {
                    end = 0
                }
                if (end < start) {
                    val temp = start
                    start = end
                    end = temp
                }
                editable.replace(start, end, text)
            } catch (e: Exception) {
                e.printStackTrace()
                editable.replace(0, 0, text)
            }

        }

        /**
         * Compares the event's x and y with the view's position in its window. A touch exactly on
         * an edge counts as outside. A null view or a view that is not an EditText always gives
         * false.
         */
        fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
            if (view != null && view is EditText) {
                val leftTopLoc = intArrayOf(0, 0)
                view.getLocationInWindow(leftTopLoc)
                val left = leftTopLoc[0]
                val top = leftTopLoc[1]
                val bottom = top + view.height
                val right = left + view.width
                return (event.x <= left || event.x >= right
                        || event.y <= top || event.y >= bottom)
            }

            return false
        }

        /**
         * Escaping both strings and checking that one contains the other is a quick pre-check. The
         * escaped keyword then matches literally and case-sensitively, and every non-overlapping
         * match is colored from the color resource. Example: text "a.b a.b" with keyword ".b"
         * colors 1..3 and 5..7. An empty keyword adds no spans. An exception is logged, and spans
         * already set are kept.
         */
        fun highlightKeyword(context: Context, highlightColor: Int, text: String, keyword: String): SpannableString {
            val narrateSpan = SpannableString(text)
            var keywordRe = escapeRegex(keyword)
            val narrateRe = escapeRegex(text)

            if (narrateRe!!.contains(keywordRe!!) && !TextUtils.isEmpty(keywordRe)) {
                try {
                    val patternStart = Pattern.compile(keywordRe)
                    val m = patternStart.matcher(narrateSpan)
                    while (m.find()) {
                        val startIndex = m.start()
                        val endIndex = m.end()
                        narrateSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, highlightColor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } catch (e: Exception) {
                    LogUtils.d(e.toString())
                }

            }
            return narrateSpan
        }

    }

}
