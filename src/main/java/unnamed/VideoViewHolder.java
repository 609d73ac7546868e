/*
 * Base RecyclerView holder for video items. The constructor makes the whole item view clickable
 * and calls initView so subclasses can find their child views; clicks are forwarded with the
 * position to an optional OnItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class VideoViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    private OnItemClickListener mListener = null;
    protected Context mContext;

    public VideoViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        itemView.setOnClickListener(this);
        // initView runs before subclass field initializers, so a subclass field declared with an
        // initializer would overwrite what initView set.
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick(v, getPosition());
        }
    }

    protected int getVideoImgWidth() {
        if (DensityUtils.screenWidth == 0) {
            DensityUtils.initScreenSize(mContext);
        }
        // Screen width minus 30 dp, scaled by 375/990: with 1080 px and 30 dp as 90 px this gives
        // 990 × 375 / 990 = 375.
        int videoImgWidth = (DensityUtils.screenWidth - DensityUtils.dpToPx(mContext, 30)) * 375 / 990;
        return videoImgWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
