/*
 * Grid item for a new-star live stream that shows a square cover, a name, the city and the online
 * count. setData first records an LPLiveEvent for the stream and then binds the fields. A null
 * live object does neither. The cover uses the thumbnail URL, or the full image URL when the
 * thumbnail is blank.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.belvilor.android.framework.store.model.Live;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import unnamed.DaoProvider;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

/**
 * 新星直播条目
 */
public class CardLiveNewStarItemView extends RelativeLayout {
    private View rootView;
    private RelativeLayout liveLayout;
    private ImageView coverImage;
    private TextView nameText;
    private TextView stateText;
    private TextView cityText;
    private TextView onlineText;

    public CardLiveNewStarItemView(Context context) {
        super(context);
        initViews();
    }

    public CardLiveNewStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardLiveNewStarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout and returns this view, so later
        // lookups search this view.
        rootView = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.card_live_new_star_item_view, this);
         liveLayout = (RelativeLayout) rootView.findViewById(R.id.live_layout);
         stateText = (TextView) rootView.findViewById(R.id.live_state);
         coverImage = (ImageView) rootView.findViewById(R.id.live_cover);
         nameText = (TextView) rootView.findViewById(R.id.live_name);
         cityText = (TextView) rootView.findViewById(R.id.live_city);
         onlineText = (TextView) rootView.findViewById(R.id.live_online);

        // Copies the layout's declared width into the height, so the cover is square when the
        // layout gives it a fixed width.
        coverImage.getLayoutParams().height = coverImage.getLayoutParams().width;
    }

    public void setData(Live live, String refer, int position) {
        if(live != null) {
            // The event is recorded before binding, once per setData call.
            reportLiveEvent(live,refer,position);
            // The state label is always hidden here.
            stateText.setVisibility(View.GONE);
            if(live.anchor != null) {
                // Uses the live name if it is not blank, otherwise the anchor nickname. Both
                // remaining branches set the nickname, so a blank nickname is shown as is.
                if(StringUtils.isNotBlank(live.name)) {
                    nameText.setText(live.name);
                } else if(StringUtils.isNotBlank(live.anchor.nickName)) {
                    nameText.setText(live.anchor.nickName);
                } else {
                    nameText.setText(live.anchor.nickName);
                }
                // A blank city falls back to the literal "火星". Without an anchor, name and city
                // are left untouched.
                cityText.setText(StringUtils.isNotBlank(live.anchor.city) ? live.anchor.city : "火星");
            }
            // For example, 25 becomes "25人".
            onlineText.setText(String.valueOf(live.onlineCount) + "人");
            // 赋值
            if(StringUtils.isNotBlank(live.thumbnailUrl)) {
                ImageLoaderHelper.displayImageWithDefaults(live.thumbnailUrl,coverImage, R.drawable.transparent);
            }else if (StringUtils.isNotBlank(live.imageUrl)){
                ImageLoaderHelper.displayImageWithDefaults(live.imageUrl,coverImage, R.drawable.transparent);
            }
        }
    }
    // 统计
    protected void reportLiveEvent(Live live, String refer, int position) {
        if (live != null) {
            LPLiveEvent event = new LPLiveEvent(live.lsid, live.hashCode(), refer);
            event.position = position;
            // The anchor's uid is preferred, and the live object's uid is used when there is no
            // anchor.
            event.uid = (live.anchor != null ? live.anchor.uid : live.uid);
            event.ctag = live.ctag;
            event.liveStatus = live.liveStatus;
            // Requires the context to be a BaseActivity. Any other context throws
            // ClassCastException.
            event.rseq = ((BaseActivity)getContext()).getReferSeq();
            DaoProvider.getDao(LpLiveEventDao.class).insertOrUpdate(event);
        }
    }
}
