/*
 * RecyclerView adapter that shows face entries as a round avatar with a name. Each row is inflated
 * from list_item_face and wrapped in FaceViewHolder, whose initView looks up the two views.
 * bindItem then binds the row, loading the avatar URL and setting the name.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

public class FaceListAdapter extends RecyclerListAdapter {

    /**
     * Set to the item being bound in bindItem and read by bindFaceHolder; it holds only the most
     * recently bound face.
     */
    private FaceInfo selectedFace;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoViewHolder) holder, position);
    }

    public FaceListAdapter(Context context, String ch) {
        super(context, ch);
    }

    @Override
    protected View inflateView(ViewGroup viewGroup, int viewType) {
        return View.inflate(mContext, R.layout.list_item_face, null);
    }

    @Override
    protected VideoViewHolder getViewHolder(View view, int viewType) {
        return new FaceViewHolder(mContext, view);
    }

    public void bindItem(VideoViewHolder vh, int position) {
        // Nothing is bound when the list is empty or missing. Items are cast to FaceInfo, and
        // holders are cast to FaceViewHolder, which getViewHolder always creates.
        if (!ListUtils.isEmpty(getList())) {
            selectedFace = (FaceInfo) getList().get(position);
            bindFaceHolder((FaceViewHolder) vh);

        }
    }

    private void bindFaceHolder(FaceViewHolder vh) {
        ImageLoaderHelper.displayImage2(selectedFace.avatarUrl, vh.avatar);
        vh.nameText.setText(selectedFace.name);
    }

    public class FaceViewHolder extends VideoViewHolder<FaceInfo> {

        public CircleImageView avatar;
        public TextView nameText;

        public FaceViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView(View v) {
            avatar = (CircleImageView) v.findViewById(R.id.cir_face_avatar);
            nameText = (TextView) v.findViewById(R.id.tv_face_name);
        }
    }
}
