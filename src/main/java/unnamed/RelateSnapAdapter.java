/*
 * RecyclerView adapter that shows related snaps as single images. Rows are inflated from
 * list_item_relate_snap and held by SnapViewHolder. bindItem binds them: a snap with a blank
 * qudianId shows the ic_make_snap drawable, and any other snap loads its imgUrl.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.R;

public class RelateSnapAdapter extends RecyclerListAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from getViewHolder, so both this cast and the later cast to
        // SnapViewHolder hold.
        bindItem((VideoViewHolder) holder, position);
    }

    public RelateSnapAdapter(Context context, String ch) {
        super(context, ch);
    }

    @Override
    protected View inflateView(ViewGroup viewGroup, int viewType) {
        return View.inflate(mContext, R.layout.list_item_relate_snap, null);
    }

    @Override
    protected VideoViewHolder getViewHolder(View view, int viewType) {
        return new SnapViewHolder(mContext, view);
    }

    public void bindItem(VideoViewHolder vh, int position) {
        // With an empty or missing list nothing is bound; items are cast to Snap.
        if (!ListUtils.isEmpty(getList())) {
            Snap snap = (Snap) getList().get(position);
            SnapViewHolder vholder = (SnapViewHolder) vh;
            if (StringUtils.isBlank(snap.qudianId)) {
                ImageLoaderHelper.displayDrawable(R.drawable.ic_make_snap, vholder.picture);
            } else {
                ImageLoaderHelper.displayImage2(snap.imgUrl, vholder.picture);
            }

        }
    }

    public class SnapViewHolder extends VideoViewHolder {

        private ImageView picture;

        public SnapViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView(View v) {
            picture = (ImageView) v.findViewById(R.id.img_snap_pic);
        }
    }
}
