/*
 * Wraps one comment-send view in a Runnable whose run shows the keyboard for that view through the
 * view class's static helper, letting the step be queued and run later.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentSendView;

public final class ShowKeyboardRunnable implements Runnable {
    private final CommentSendView view;

    private ShowKeyboardRunnable(CommentSendView commentSendView) {
        this.view = commentSendView;
    }

    public static Runnable create(CommentSendView commentSendView) {
        return new ShowKeyboardRunnable(commentSendView);
    }

    private static Runnable newInstance(CommentSendView commentSendView) {
        return new ShowKeyboardRunnable(commentSendView);
    }

    @Override
    public void run() {
        CommentSendView.showKeyboardFor(this.view);
    }
}
