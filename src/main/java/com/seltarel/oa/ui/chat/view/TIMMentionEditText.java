package com.seltarel.oa.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input. It keeps the stretches of its text that are @mentions, each with the user it
 * names; the chat screen adds, shifts and drops them as the text is edited.
 */
public class TIMMentionEditText extends AppCompatEditText {
    public List<MentionRange> mRangeArrayList = new ArrayList<>();

    public TIMMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One mention: the characters from (inclusive) to (exclusive) name userId.
     */
    public static class MentionRange {
        public int from;
        public int to;
        public String userId;
        public String mentionText;

        public MentionRange(int from, int to, String userId) {
            this.from = from;
            this.to = to;
            this.userId = userId;
        }

        public void setMentionText(String mentionText) {
            this.mentionText = mentionText;
        }

        /**
         * True when replacing start..end would change this mention's own text: the replaced
         * stretch overlaps it, or an insertion (start == end) falls strictly inside it.
         */
        public boolean covers(int start, int end) {
            return start < to && end > from;
        }

        public void offset(int delta) {
            from += delta;
            to += delta;
        }
    }
}
