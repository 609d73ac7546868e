/*
 * Ties an album menu's camera choice to one comment-send view, chosen when the listener is created
 * through the static factory.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentSendView;

/**
 * Forwards a camera pick from AlbumMenu to CommentSendView.capturePhotoFor on the held view.
 */
public final class CameraSelectListener implements AlbumMenu.OnSelectFromCameraListener {
    /**
     * Fixed at construction, so every camera pick from this listener goes to the same view.
     */
    private final CommentSendView view;

    private CameraSelectListener(CommentSendView commentSendView) {
        this.view = commentSendView;
    }

    public static AlbumMenu.OnSelectFromCameraListener create(CommentSendView commentSendView) {
        return new CameraSelectListener(commentSendView);
    }

    private static AlbumMenu.OnSelectFromCameraListener newInstance(CommentSendView commentSendView) {
        return new CameraSelectListener(commentSendView);
    }

    @Override
    public void onSelectFromCamera() {
        CommentSendView.capturePhotoFor(this.view);
    }
}
