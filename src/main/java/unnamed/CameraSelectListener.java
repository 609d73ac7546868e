package unnamed;

import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentSendView;

/**
 * Forwards a camera pick from PhotoPicker to CommentSendView.capturePhotoFor on the held view.
 */
public final class CameraSelectListener implements PhotoPicker.OnSelectFromCameraListener {
    private final CommentSendView view;

    private CameraSelectListener(CommentSendView commentSendView) {
        this.view = commentSendView;
    }

    public static PhotoPicker.OnSelectFromCameraListener create(CommentSendView commentSendView) {
        return new CameraSelectListener(commentSendView);
    }

    private static PhotoPicker.OnSelectFromCameraListener newInstance(CommentSendView commentSendView) {
        return new CameraSelectListener(commentSendView);
    }

    @Override
    public void onSelectFromCamera() {
        CommentSendView.capturePhotoFor(this.view);
    }
}
