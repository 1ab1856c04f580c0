package app.contact;

import android.graphics.Color;

/**
 * An "@name" mention typed into the chat input: its text, the user it names ("all" for everyone)
 * and the colour its span is drawn in.
 */
public class MentionItem {
    private static final int MENTION_COLOR = Color.parseColor("#1E88E5");

    private final String text;
    private final String userId;

    public MentionItem(String text, String userId) {
        this.text = text;
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public int getColor() {
        return MENTION_COLOR;
    }
}
