/*
 * Renders a short-video card from the card's qudian item, with cover, title, play line, an action
 * button and a selection overlay for batch editing. Taps are routed by the tapped view and by the
 * editMode flag of a hosting BaseViewPageActivity. Outside edit mode they open the action menu or
 * the player; inside it they add or remove this card in the activity's checked list and ask the
 * activity to refresh. The action menu gets this view as its delete callback, and onDeleted
 * notifies a MyWorkRoomActivity host. Widths of the cover layer and the edit row are set from the
 * screen width once, in initViews.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.snap.ui.SnapPlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseViewPageActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MyWorkRoomActivity;

import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.VideoItemMenu;
import unnamed.DeleteQudianRequest;
import unnamed.TimeFormatter;
import unnamed.DensityUtils;

/**
 * 小图趣点。
 */
public class CardSmallSnapView extends AbstractCard<CardContent.Card> implements View.OnClickListener, DeleteQudianRequest.QudianDeleteListener {

    private ImageView snapImage;//封面图
    private TextView titleText;//标题
    private TextView playCountText;//播放文案
    private ImageView actionImage;//编辑
    /**
     * Selection overlay; with a BaseViewPageActivity host, a tap on it always takes the selection
     * branch of onClick.
     */
    public View editView; // 编辑视图
    public ImageView editButton; // 编辑按钮
    public View layerSnap;
    /**
     * Stored by setCardContent and passed to the action menu and the impression analytics.
     */
    private int position;//位置

    public CardSmallSnapView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_small_snap_view, this);
        snapImage = (ImageView) findViewById(R.id.iv_snap_pic);
        titleText = (TextView) findViewById(R.id.tv_snap_title);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        snapImage = (ImageView) findViewById(R.id.iv_snap_pic);
        actionImage = (ImageView) findViewById(R.id.img_video_action);
        layerSnap = findViewById(R.id.layer_snap);
        editButton = (ImageView) findViewById(R.id.img_edit);
        editView = findViewById(R.id.lv_card_edit_view);
        // 设置控件布局宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        // The cover layer spans the screen width minus 40 pixels, e.g. 1040 on a 1080-pixel
        // screen; -2 is WRAP_CONTENT, used for the height.
        params.width = DensityUtils.getScreenWidth(mContext) - 40;
        layerSnap.setLayoutParams(params);

        // 设置编辑按钮布局的宽度
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(-2, -2);
        // The edit row is exactly as wide as the screen; these new params replace the ones from
        // the layout, so no margins from the file remain on either view.
        rootParams.width = DensityUtils.getScreenWidth(mContext);
        findViewById(R.id.lv_edit_card_root_view).setLayoutParams(rootParams);

        // Three targets share onClick: the action button, the card itself and the edit overlay.
        actionImage.setOnClickListener(this);
        setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    /**
     * Normal mode applies when the tap is not on the edit overlay and the host is either not a
     * BaseViewPageActivity or not in edit mode. In edit mode every tap, the action button
     * included, toggles selection instead.
     */
    @Override
    public void onClick(View v) {
        // 不是编辑状态时，点击操作按钮显示菜单，否则播放快点
        if(v != editView && (!(mContext instanceof BaseViewPageActivity) || !((BaseViewPageActivity)mContext).editMode)){
            // The action button is visible only on the pfmps page, so this branch is reachable
            // only there.
            if (v == actionImage) {
                showEditMenu();
            } else {
                // Guards against a tap before any card was bound.
                if (null != mCard && mCard.qudian != null) {
                    SnapPlayActivity.startWithSnap(mContext, mCard.qudian, mRefer);
                }
            }
        }else if(mContext instanceof BaseViewPageActivity){
            // 编辑状态下切换选中状态
            if(((BaseViewPageActivity)mContext).getCheckedItems().contains(mCard)){
                ((BaseViewPageActivity)mContext).getCheckedItems().remove(mCard);
            }else{
                ((BaseViewPageActivity)mContext).getCheckedItems().add(mCard);
            }
            // The icon follows the list state after the toggle; contains and remove match by the
            // Card's equals.
            setCheckBtnStatus(((BaseViewPageActivity)mContext).getCheckedItems().contains(mCard));
            ((BaseViewPageActivity)mContext).refreshSelectState();
        }
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup viewGroup) {
        // A card without qudian data is ignored, keeping the previous binding and position.
        if(card != null && card.qudian != null){
            this.position = position;
            this.mCard = card;
            bindSnap();
            // Outside a BaseViewPageActivity host the overlay and check icon are not touched.
            if(mContext instanceof BaseViewPageActivity){
                // 是否是编辑状态
                editView.setVisibility(((BaseViewPageActivity) mContext).editMode ? VISIBLE : GONE);
                // Restores the check icon on each bind so a recycled view shows this card's state
                // rather than the last one's.
                setCheckBtnStatus(((BaseViewPageActivity)mContext).getSelectedItems().contains(mCard));
            }
            // 添加快点统计
            analyticsScanedSnaps(card.qudian, card.qudian.getTopic() == null ? "" : card.qudian.getTopic().cid, getCardRefer(), position);
        }
    }

    /**
     * 初始化快点数据。
     */
    private void bindSnap(){

        // 图片地址不为空时设置上图片地址
        if (StringUtils.isNotBlank(mCard.qudian.imgUrl)) {
            // A blank imgUrl skips the load, so the view keeps the image it already showed.
            ImageLoaderHelper.displayImage2(mCard.qudian.imgUrl, snapImage);
        }
        // 只在我的快点页显示操作按钮
        if("pfmps".equals(mRefer)){
            // Shown only when the refer is pfmps.
            actionImage.setVisibility(View.VISIBLE);
        }else{
            // Hidden for every other refer, which also makes the menu branch of onClick
            // unreachable.
            actionImage.setVisibility(View.GONE);
        }
        // 设置标题为空的情况
        titleText.setText(StringUtils.isNotBlank(mCard.qudian.title) ? mCard.qudian.title : "");
        // 设置播放信息
        playCountText.setText(String.format(mContext.getString(R.string.video_desc_play_count_time), ListUtils.formatCount(mCard.qudian.watchNum),
                ListUtils.formatCount((long) mCard.qudian.commentCount), TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.qudian.created))));
    }

    // 设置选中状态图标
    protected void setCheckBtnStatus(boolean selected) {
        // Red icon when selected, grey otherwise.
        editButton.setImageResource(selected ? R.drawable.ic_select_red : R.drawable.ic_select_gray_nor);
    }


    /**
     * 显示菜单。
     */
    private void showEditMenu() {
        // The menu gets this card's list position.
        VideoItemMenu snapMenu = new VideoItemMenu(mContext, position);
        // mAdapter is inherited and handed to the menu as its list adapter.
        snapMenu.setListAdapter(mAdapter);
        snapMenu.setSnap(mCard.qudian);
        snapMenu.setSourcePage(mRefer);
        // This view is the delete callback, so a deletion from the menu arrives in onDeleted.
        snapMenu.setDataCallback(this);
        snapMenu.show();
    }

    @Override
    public void onDeleted(Snap snap) {
        // Only a MyWorkRoomActivity host reacts; the deleted snap itself is not used here.
        if (mContext instanceof MyWorkRoomActivity) {
            ((MyWorkRoomActivity) mContext).showLostTipThenHide();
        }
    }

}
