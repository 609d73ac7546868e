/*
 * Menu for a single comment, configured through setters (adapter, comment and its wrapper, snap,
 * page source, reply callback) before show. On each show, the four base items are relabelled and
 * filtered by page source and by whether the session user wrote the comment. Clicks then reply,
 * copy, report, or ask to confirm deletion. A confirmed delete goes through CommentManager, whose
 * callback onCommentDeleted marks the comment in place and redraws the adapter.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Comment;
import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentWrapper;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

public class CommentMenu extends BaseItemMenu implements OnClickListener, CommentManager.CommentDeleteListener {

    public interface ReplyListener {
        public void onReply(Comment comment);
    }

    private CommentAdapter commentAdapter;
    private CommentWrapper commentWrapper;
    private Comment comment;
    private Snap snap;
    private String pageSource;
    private ReplyListener commentCallback;

    /**
     * All four slots get this listener, and updateCommentItems later decides which ones are shown.
     */
    public CommentMenu(Context c) {
        super(c);
        keepView.setOnClickListener(this);
        favorView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    public void setCommentAdapter(CommentAdapter commentAdapter) {
        this.commentAdapter = commentAdapter;
    }

    public void setCommentData(CommentWrapper commentWrapper, Comment comment) {
        this.commentWrapper = commentWrapper;
        this.comment = comment;
    }

    public void setSnap(Snap snap) {
        this.snap = snap;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setCommentCallback(ReplyListener callback) {
        this.commentCallback = callback;
    }

    @Override
    public void show() {
        updateCommentItems();
        super.show();
    }

    /**
     * There are three layouts. On "psnap_play" only the delete slot is shown, labelled as report.
     * For the user's own comment, favor becomes copy and share becomes delete. For anyone else's
     * comment, keep becomes reply, favor becomes copy, and delete becomes report. The slot names
     * therefore differ from their labels: shareView deletes and deleteView reports.
     */
    private void updateCommentItems() {
        refreshItems();

        if ("psnap_play".equals(pageSource)) {
            deleteView.setText("举报");
            menuItems.remove(favorView);
            menuItems.remove(shareView);
            menuItems.remove(keepView);
        } else {
            // Outside "psnap_play", comment.uid is read unguarded, so setCommentData must have
            // supplied a comment before show.
            if (Session.getInstance().isCurrentUser(comment.uid)) {
                favorView.setText("复制");
                shareView.setText("删除");
                menuItems.remove(keepView);
                menuItems.remove(deleteView);
            } else {
                keepView.setText("回复");
                favorView.setText("复制");
                deleteView.setText("举报");
                menuItems.remove(shareView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Branching is by slot, not by visible label; see updateCommentItems for which label each
        // slot carries.
        if (view == keepView) {
            if (commentCallback != null) {
                commentCallback.onReply(comment);
            }
        } else if (view == favorView) {
            if (comment != null && StringUtils.isNotBlank(comment.content)) {
                AppUtils.copyToClipboard(comment.content);
            }
        } else if (view == deleteView) { // 举报
            if ("psnap_play".equals(pageSource)) {
                if (snap != null) {
                    // On this page the snap is reported, by its qudianId with a fixed type
                    // "qudian" and fixed reason text, not the comment.
                    new CommentManager().reportContent("qudian", snap.qudianId, "低俗", "");
                }
            } else {
                if (comment != null) {
                    new CommentManager().reportComment(comment);
                }
            }
        } else if (view == shareView) { // 删除
            // Deletion is not immediate; it only happens after the user confirms in the dialog.
            confirmDelete();
        }
        dismiss();
    }

    private void confirmDelete() {
        // This skips the dialog when the hosting activity is finishing, so no dialog is attached
        // to a window that is going away.
        if (context instanceof BaseActivity && ((BaseActivity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要删除该条评论吗?");
        // The positive button's handler is built from this menu; deleteComment has the parameter
        // shape of a dialog click listener.
        builder.setPositiveButton(R.string.app_sure, DialogClickHandler.create(this));
        builder.setNegativeButton(R.string.app_cancel, null);
        builder.show();
    }

    /**
     * This reads the commentWrapper and comment fields at confirmation time, so a setCommentData
     * call between the dialog opening and confirmation changes which comment is deleted.
     */
    void deleteComment(DialogInterface dialog, int which) {
        CommentManager commentManager = new CommentManager();
        commentManager.deleteComment(context, commentWrapper, comment, this);
    }

    /**
     * The comment is kept in the list but marked invalid, given placeholder text and stripped of
     * images. The wrapper's playSource is cleared, and the adapter is redrawn. This works on the
     * callback's arguments, not the menu's fields.
     */
    @Override
    public void onCommentDeleted(CommentWrapper commentWrapper, Comment comment) {
        comment.isValid = false;
        comment.content = "此评论已删除";
        comment.imgUrl = "";
        comment.thumbImgUrl = "";
        if (commentWrapper != null)
            commentWrapper.playSource = null;
        if (commentAdapter != null)
            commentAdapter.notifyDataSetChanged();
    }
}
