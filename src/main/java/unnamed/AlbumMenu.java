/*
 * Turns the shared item menu into a two-entry picker. Before each show, the keep slot is
 * relabelled as "choose from album", the favor slot as "choose from photo", and share and delete
 * are dropped. Tapping the album entry launches the system image picker for a result. Tapping the
 * other entry calls the registered listener. Either tap closes the menu.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

/**
 * 选择相册或拍照的菜单.
 */
public class AlbumMenu extends BaseItemMenu implements OnClickListener {

    private OnSelectFromCameraListener selectListener;

    public AlbumMenu(Context c) {
        super(c);
        keepView.setOnClickListener(this);
        favorView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The items must be rebuilt before super.show(), because the base animation reveals
        // whatever menuItems holds at that moment.
        updateAlbumItems();
        super.show();
    }

    private void updateAlbumItems() {
        refreshItems();
        keepView.setText(R.string.live_choose_from_album);
        favorView.setText(R.string.live_choose_from_photo);
        // Removing from menuItems after refreshItems leaves the view in the container, but it
        // stays GONE because the reveal handler only shows list members.
        menuItems.remove(shareView);
        menuItems.remove(deleteView);
    }

    public void setSelectListener(OnSelectFromCameraListener listener) {
        selectListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == keepView) {
            // The context must be a BaseActivity; the picked image comes back to that activity's
            // onActivityResult with request code 129.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((BaseActivity) context).startActivityForResult(intent, 129);
        } else if (view == favorView) {
            if (selectListener != null) {
                selectListener.onSelectFromCamera();
            }
        }
        dismiss();
    }

    public interface OnSelectFromCameraListener {
        void onSelectFromCamera();
    }
}
