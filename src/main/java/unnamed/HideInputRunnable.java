/*
 * Wraps one comment-send view in a Runnable whose run hides that view's input through the view
 * class's static helper, so the step can be queued and run later.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentSendView;

public final class HideInputRunnable implements Runnable {
    private final CommentSendView view;

    private HideInputRunnable(CommentSendView commentSendView) {
        this.view = commentSendView;
    }

    public static Runnable create(CommentSendView commentSendView) {
        return new HideInputRunnable(commentSendView);
    }

    private static Runnable newInstance(CommentSendView commentSendView) {
        return new HideInputRunnable(commentSendView);
    }

    @Override
    public void run() {
        CommentSendView.hideInputFor(this.view);
    }
}
