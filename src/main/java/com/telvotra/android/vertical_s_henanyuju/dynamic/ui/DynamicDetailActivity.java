/*
 * Shows one feed post with its comments. It opens either with a full DynamicInfo plus a source
 * refer and list position, or with only a post id. In the id case, onCreate builds a DynamicInfo
 * holding just trId; with neither, the screen closes at once. The post is handed to a
 * CommentListView, which also receives activity results, and each onResume logs a view event.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentListView;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.ui.SwipeBackActivity;

import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.StringUtils;

public class DynamicDetailActivity extends SwipeBackActivity {

    private String mCtag = "";
    private DynamicInfo mDynamicInfo;
    private CommentListView mCommentListView;
    private String mSouceRefer;
    private int mPos;

    public static void invoke(Context context, DynamicInfo mDynamicListInfo, String souceRefer, int pos){
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("extra_dynamic", mDynamicListInfo);
        intent.putExtra("source_refer", souceRefer);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    public static void invoke(Context context,String rid, String refer){
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("extra_dynamic_rid", rid);
        intent.putExtra("source_refer", refer);
        context.startActivity(intent);
    }

    @Override
    public String getRefer() {
        return "dynamic_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableAnalytics(false);

        setContentView(R.layout.layer_dynamic_detail);
        mDynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("extra_dynamic");
        mSouceRefer = getIntent().getStringExtra("source_refer");
        // Defaults to 0 when the screen is opened by id alone.
        mPos = getIntent().getIntExtra("pos", 0);
        if(mDynamicInfo == null) {
            String rid = getIntent().getStringExtra("extra_dynamic_rid");
            // With no post and no id there is nothing to show, and initView is skipped.
            if(StringUtils.isBlank(rid)) {
                finish();
                return;
            } else {
                mDynamicInfo = new DynamicInfo();
                mDynamicInfo.trId = rid;
            }
        } else {
            // For a picture post whose publishStatus is not 0, the locally stored DynamicPic with
            // the same trId replaces the one from the Intent when it exists.
            if(mDynamicInfo.tuwen != null && mDynamicInfo.tuwen.publishStatus != 0) {
                // 从数据库中加载图文
                DynamicPic pic = DaoProvider.getDao(DynamicPicDao.class).load(mDynamicInfo.trId);
                if(pic != null)
                    mDynamicInfo.tuwen = pic;
            }
        }
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs refer, source, sequence, position and ctag each time the screen comes to the front;
        // a null or blank ctag is logged as an empty value.
        EventLogger.getInstance().logEvent(
                new String[]{"refer:" + getRefer(), "source:" + mSouceRefer,
                        "rseq:" + getReferSeq(), "pos:" + mPos, "ctag:" + ((mDynamicInfo != null && !StringUtils.isBlank(mDynamicInfo.ctag)) ? mDynamicInfo.ctag : "")});
    }

    private void initView() {
        mTitleBar.setNaviViewHide();
        mTitleBar.titleText.setText(R.string.dynamic_detail);

        mCommentListView = (CommentListView) findViewById(R.id.v_comment);
        // Comments are tagged with this screen's refer and the "dynamic" source type.
        mCommentListView.setCommentSource(getRefer(), "dynamic");
        mCommentListView.setDynamic(mDynamicInfo, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers the case where onCreate finished early and initView never ran.
        if(mCommentListView != null)
            mCommentListView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
