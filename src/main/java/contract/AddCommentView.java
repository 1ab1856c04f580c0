package contract;

import dialog.DialogProvider;

/** Adding a comment to an application (CommentPresenter). */
public interface AddCommentView extends DialogProvider {
    void onCommentSuccess(String message);

    void onCommentError(String message, int code);
}
