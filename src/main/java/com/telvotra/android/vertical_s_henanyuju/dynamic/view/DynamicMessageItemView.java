/*
 * Shows one feed message as a clickable list card: the sender portrait and name, the text, a
 * formatted send time and an attached picture. setCardContent saves the item and its list position
 * in fields, then fills the views. The card registers itself as its own click listener. onClick
 * reads the saved fields to open a detail screen or the video player, chosen by the message type.
 * A click before the first non-null bind does nothing.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.dynamic.content.DynamicMessage;
import com.telvotra.android.vertical_s_henanyuju.dynamic.ui.DynamicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.TimeFormatter;
import unnamed.ImageLoaderHelper;

/**
 * 类描述：消息页面列表项
 */
public class DynamicMessageItemView extends AbstractCard<DynamicMessage> implements View.OnClickListener {

    private CircleImageView mSenderPortraitIv;
    private TextView mSenderNameTv;
    private TextView mDynamicContentTv;
    private TextView mSendDateTv;
    private ImageView mDynamicContentPicIv;

    /**
     * List position from the last non-null bind. It is forwarded to the player when a video
     * message is clicked.
     */
    private int mPosition;
    /**
     * The last bound message. It is null until the first non-null bind, and onClick depends on it.
     */
    private DynamicMessage mDynamicMessage;

    public DynamicMessageItemView(Context context, String refer) {
        super(context, refer);
        init();
    }

    public DynamicMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicMessageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_dynamic_msg, this);
        mSenderPortraitIv = (CircleImageView) findViewById(R.id.iv_sender_portrait);
        mSenderNameTv = (TextView) findViewById(R.id.tv_sender_name);
        mDynamicContentTv = (TextView) findViewById(R.id.tv_message_content);
        mSendDateTv = (TextView) findViewById(R.id.tv_send_date);
        mDynamicContentPicIv = (ImageView) findViewById(R.id.img_dynamic_pic);

        // The card handles its own clicks, which is why onClick compares the clicked view with
        // this.
        setOnClickListener(this);
    }

    @Override
    public void setCardContent(DynamicMessage data, int position, ViewGroup parent) {
        // Null data leaves the stored message and position unchanged, so a later click still opens
        // the previously bound item.
        if (data != null) {
            mPosition = position;
            mDynamicMessage = data;
            updateValue(data);
        }
    }


    private void updateValue(DynamicMessage message) {
        mSenderNameTv.setText(message.nickName);
        mDynamicContentTv.setText(message.context);
        // The send time is formatted with a month, day, hour and minute pattern that has Chinese
        // unit characters after the month and day.
        mSendDateTv.setText(TimeFormatter.format(message.createTime,"MM月dd日 HH:mm"));
        ImageLoaderHelper.displayImage2(message.pic, mDynamicContentPicIv);
        ImageLoaderHelper.displayImageWithDefaults(message.picAddress, mSenderPortraitIv, R.drawable.ic_me_user);
    }

    @Override
    public void onClick(View view) {
        // Without a bound message or its rid there is nothing to open, so the click is dropped.
        if (mDynamicMessage == null || null == mDynamicMessage.rid) {
            return;
        }
        if (view == this) {
            // trendType picks the destination. "trend_tuwen" opens the detail activity with the
            // rid and refer. "trend_video" opens the player with the rid, the saved position, the
            // refer and a true flag. Any other value does nothing.
            if(mDynamicMessage.trendType.equals("trend_tuwen")){
                DynamicDetailActivity.invoke(mContext, mDynamicMessage.rid,mRefer);

            }else if(mDynamicMessage.trendType.equals("trend_video")){
                PlayActivity.startWithWid(mContext, mDynamicMessage.rid, mPosition,mRefer,true);
            }

        }
    }
}
