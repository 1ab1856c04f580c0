package text;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Shows chat text with its web links as URL spans, which the message rows then make clickable.
 */
public final class RichTextHelper {

    private RichTextHelper() {
    }

    public static void setMessageText(TextView view, String text, boolean editable) {
        SpannableString content = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(content, Linkify.WEB_URLS);
        setSpannableText(view, content, editable);
    }

    /** An editable view keeps its own movement method; a read-only one lets its links be tapped. */
    public static void setSpannableText(TextView view, CharSequence text, boolean editable) {
        view.setText(text);
        if (!editable) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
