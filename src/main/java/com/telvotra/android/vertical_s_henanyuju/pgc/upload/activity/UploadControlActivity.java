/*
 * Lists the current user's uploads. It first fills the adapter from local database records, then
 * appends pages fetched from the server, with the last response's last_pos driving paging. The
 * title action opens either the identity screen or ChooseVideoActivity. A video returned under
 * request 126 is saved, put at the top of the list and sent to UploadHelper. Item clicks choose
 * between re-uploading, local playback and online playback from isLocal, status and whether the
 * local file exists. The adapter, mContent and qdid are shared across the request callbacks and
 * the click handlers.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.UploadVideoContent;
import com.telvotra.android.vertical_s_henanyuju.pgc.activity.PgcUserIdentiActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter.UploadControlAdapter;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadService;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.view.UploadControlHeaderView;
import com.telvotra.android.vertical_s_henanyuju.ui.NativePlayerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.SwipeBackActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import unnamed.ApiParams;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.SessionException;
import unnamed.StringUtils;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

public class UploadControlActivity extends SwipeBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener,
        ScrollOverListView.PullDownListener {

    /**
     * Extra key for the chosen UploadingVideo, read from the result Intent in onActivityResult.
     */
    public static String UPLOAD_VIDEO = "upload_video";
    private UploadControlAdapter adapter;
    private ScrollOverListView mListView;//列表
    private UploadControlHeaderView mHeaderView;//榜单头
    private UploadingVideo uploadVideo;
    private List<UploadingVideo> uploadVideos;
    /**
     * The latest server response. generalUrl and onMore read its last_pos for the next offset, and
     * -1 stops paging.
     */
    private UploadVideoContent mContent;
    private LoadStatusView mStatusView;
    /**
     * qdid of the first qudan on a first-page response. onItemClick copies it into the clicked
     * video's playlist.
     */
    private String qdid;

    /**
     * 调出
     */
    public static void invoke(Context activity) {
        // Starts the screen without a request code, so no result comes back to the caller.
        Intent intent = new Intent(activity, UploadControlActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_control_activity);
        initView();
        getData();
    }

    private void getData() {
        // The loading status shows only when nothing is listed, so a refresh over visible rows
        // keeps them on screen.
        if (ListUtils.isEmpty(adapter.getList())) {
            mStatusView.setStatus(0, getRefer());
        }
        try {
            // getUserInfo may throw SessionException, which the catch below takes. The server
            // request after the try runs in either case.
            String uid = Session.getInstance().getUserInfo().uid;
            if (StringUtils.isNotBlank(uid)) {
                // Unfinished records of this user (status other than 101), newest first. With a
                // blank uid, uploadVideos keeps its earlier value.
                uploadVideos= DaoProvider.getDao(UploadingVideoDao.class).queryBuilder()
                        .where(UploadingVideoDao.Properties.Uid.eq(uid))
                        .where(UploadingVideoDao.Properties.Status.notEq(101))
                        .orderDesc(UploadingVideoDao.Properties.Time)
                        .list();
            }
            //向数据库获取视频
            adapter.setList(uploadVideos);
            // Throws on an empty list, after the list was handed to the adapter; the catch below
            // logs it.
            Log.e("waqu",uploadVideos.get(0).status+"");
        } catch (Exception e) {
            Logger.printException(e);
        }
        //请求网络
        new GetUploadVideos(1).start(UploadVideoContent.class);
    }

    /**
     * 初始化基本类
     */
    private void initView() {
        // Set before getData runs, so setList gets an empty list rather than null when the uid is
        // blank.
        uploadVideos=new LinkedList<UploadingVideo>();
        mTitleBar.setActionVisible(true);
        mTitleBar.actionButton2.setVisibility(View.GONE);
        mTitleBar.actionText.setText(R.string.upload_video);
        mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
        mTitleBar.actionText.setOnClickListener(this);
        mTitleBar.titleText.setText(R.string.upload_control);
        // getData reads the adapter, so onCreate must call initView before getData.
        adapter = new UploadControlAdapter(this, getRefer());

        mListView = (ScrollOverListView) findViewById(R.id.upload_control_listview);
        mListView.setShowHeader();
        mListView.setOnPullDownListener(this);
        mHeaderView=new UploadControlHeaderView(this,getRefer());
        // On older platform versions, ListView needs header views added before setAdapter. The
        // header also shifts item positions in onItemClick.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
        mStatusView.setLoadErrorListener(this);
    }

    @Override
    public String getRefer() {
        return "umanage";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 126 = UPLOAD_TYPE (1) + 125, the request code used whenever this screen opens the
            // picker.
            if (requestCode == ChooseVideoActivity.UPLOAD_TYPE+125){
                uploadVideo = (UploadingVideo) data.getSerializableExtra(UPLOAD_VIDEO);
                if (uploadVideo != null) {
                    addUploadVideo();
                    startUpload();
                }
            }
            // 123 = 1 + 122; an OK result here chains straight into the picker under request 126.
            if (requestCode==ChooseVideoActivity.UPLOAD_TYPE+122){
                ChooseVideoActivity.invoke(this,ChooseVideoActivity.UPLOAD_TYPE,ChooseVideoActivity.UPLOAD_TYPE+125);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开启上传service
     */
    private void startUpload() {
        // The record is already stored and listed by addUploadVideo; the upload starts only when
        // it has a file path.
        if (!StringUtils.isBlank(uploadVideo.videoPath)) {
            UploadHelper.getInstance().startUpload();
        }
    }

    /**
     * 数据库和Listview中添加上传信息
     */
    private void addUploadVideo() {
        // When UploadService is not running, the new record gets status 4; otherwise it keeps the
        // status it came with.
        if (!WaquApplication.isServiceRunning(WaquApplication.getApp(),
                UploadService.class.getName())) {
            uploadVideo.status = 4;
        }
        DaoProvider.getDao(UploadingVideoDao.class).insert(uploadVideo);
        // Inserted at index 0 to match the newest-first database order. Status 3 replaces any
        // empty or loading state.
        adapter.add(0, uploadVideo);
        adapter.notifyDataSetChanged();
        mStatusView.setStatus(3, getRefer());
    }

    /**
     * 点击响应
     */
    @Override
    public void onClick(View v) {
        if (v == mTitleBar.actionText) {
            try {
                UserInfo userInfo = Session.getInstance().getUserInfo();
                // Users who are not sid users and have no pgc_cid go to identity setup; all others
                // open the picker under request 126. A SessionException is only printed.
                if (!userInfo.isSidUser() && StringUtils.isBlank(userInfo.pgc_cid)) {
                    PgcUserIdentiActivity.invoke(PgcUserIdentiActivity.USER_TOPIC_CHOOSE, this);
                } else {
                    ChooseVideoActivity.invoke(this,ChooseVideoActivity.UPLOAD_TYPE,ChooseVideoActivity.UPLOAD_TYPE+125);
                }
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择视频内容item后的操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        try {
            // position counts header views. With one header, tapping the first video gives
            // position 1 and index 0.
            UploadingVideo uploadingVideo = adapter.getList().get(position - mListView.getHeaderViewsCount());
            if(StringUtils.isNotBlank(qdid)){
                uploadingVideo.playlist=qdid;
            }
            if (!uploadingVideo.isLocal) {
                // Looks up the device-side record of a server video by wid, to see whether its
                // source file still exists.
                UploadingVideo videoCheck = DaoProvider
                        .getDao(UploadingVideoDao.class)
                        .queryBuilder()
                        .where(UploadingVideoDao.Properties.Wid.eq(uploadingVideo.wid))
                        .unique();
                // Status 1 always drops the local record and plays online. For other statuses, an
                // existing file is re-uploaded when the record has status 13 and played locally
                // otherwise. A missing file drops the stale record and plays online unless the
                // status is 10 to 13.
                if (uploadingVideo.status!=1){
                    if (videoCheck != null && StringUtils.isNotBlank(videoCheck.videoPath)
                            && new File(videoCheck.videoPath).exists()) {
                        // the video file is still on the device
                        if (videoCheck.status == 13) {
                            reUploadVideo(videoCheck);
                        } else {
                            NativePlayerActivity.launch(this, videoCheck.title,
                                    videoCheck.videoPath, false);
                        }
                    } else {
                        if (videoCheck!=null){
                            DaoProvider.getDao(UploadingVideoDao.class).delete(videoCheck);
                        }
                        if (uploadingVideo.status!=11&&
                                uploadingVideo.status!=10&&
                                uploadingVideo.status!=12&&
                                uploadingVideo.status!=13){
                            PlayActivity.startWithVideoRefer(getBaseContext(),uploadingVideo,position,getRefer());
                        }
                    }
                }else{
                    if (videoCheck != null) {
                        DaoProvider.getDao(UploadingVideoDao.class).delete(videoCheck);
                    }
                    PlayActivity.startWithVideoRefer(getBaseContext(),uploadingVideo,position,getRefer());
                }
            } else {
                // Local items with status 3 or 0 are uploaded again; all other statuses open the
                // file in the local player.
                if (uploadingVideo.status == 3
                        || uploadingVideo.status == 0) {
                    reUploadVideo(uploadingVideo);
                } else {
                    NativePlayerActivity.launch(this, uploadingVideo.title,
                            uploadingVideo.videoPath, false);
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /**
     * 重新上传
     */
    private void reUploadVideo(UploadingVideo uploadVideo) {
        // Status 0 when UploadService is running and 4 otherwise, the same rule addUploadVideo
        // uses. The record is then persisted and UploadHelper is asked to upload.
        if (Application.isServiceRunning(Application.getInstance(), UploadService.class.getName())) {
            uploadVideo.status = 0;
        } else {
            uploadVideo.status = 4;
        }
        adapter.notifyDataSetChanged();
        DaoProvider.getDao(UploadingVideoDao.class).update(uploadVideo);
        UploadHelper.getInstance().startUpload();
    }



    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Clearing first makes getData see an empty adapter, so it shows the loading status before
        // reloading the database and page 1.
        adapter.clean();
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onMore() {
        // Pages only after a response whose last_pos is not -1 and only while rows are shown. Load
        // type 2 continues from that last_pos.
        if (adapter != null && adapter.getCount() > 0 && mContent != null && mContent.last_pos != -1) {
            mListView.setShowFooter();
            new GetUploadVideos(2).start(UploadVideoContent.class);
        }
    }

    @Override
    public void onError() {
        getData();
    }

    @Override
    public void onEmptyError() {
        getData();
    }

    /**
     * 刷新状态
     */
    public void setStatus() {
        // Status 1 whenever the adapter is missing or has no rows.
        if (adapter == null || ListUtils.isEmpty(adapter.getList())) {
            mStatusView.setStatus(1, getRefer());
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Reloads only while the footer is shown; setStatus runs in every case.
        if (adapter != null && mListView.isFooterShown()) {
            getData();
        }
        setStatus();
    }


    /**
     * 获取视频
     */
    class GetUploadVideos extends ObjectRequest<UploadVideoContent> {

        /**
         * 1 loads the first page from offset 0; 2 loads the next page from mContent.last_pos.
         */
        private int mLoadType;

        private GetUploadVideos(int loadType) {
            mLoadType = loadType;
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            params.addParam("size", 20);
            // Example: after a response with last_pos 20, a type-2 request asks for size 20 at
            // offset 20, while type 1 always asks for offset 0.
            if (mContent == null || mLoadType == 1) {
                params.addParam("offset", 0);
            } else {
                params.addParam("offset", mContent.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().userVideoListUrl);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            // Touches the status only when no rows are listed: 1 when the network is connected, 2
            // when it is not.
            if (adapter.getList() == null || adapter.getList().size() <= 0) {
                mStatusView.setStatus(NetworkUtils.isNetworkConnected(mContext) ?
                        1 : 2, getRefer());
            }
        }

        @Override
        protected void onError(int errorCode, VolleyError errorObject) {
            mListView.setHideFooter();
            mListView.resetPullLater();
            mListView.showLoadMoreHint();
            // Rows already shown stay visible under status 3; otherwise the connection check picks
            // status 1 or 2.
            if (adapter.getList() != null && adapter.getList().size() > 0) {
                mStatusView.setStatus(3, getRefer());
            } else {
                mStatusView.setStatus(NetworkUtils.isNetworkConnected(mContext) ?
                        1 : 2, getRefer());
            }
        }

        @Override
        protected void onSuccess(UploadVideoContent mObjectContent) {
            // Stored before anything else, so the next onMore uses this page's last_pos even when
            // the page has no videos.
            mContent = mObjectContent;
            mListView.resetPullLater();
            mListView.showLoadMoreHint();
            if (mLoadType ==1) {
                mStatusView.setStatus(3, getRefer());
            }
            //存专题
            if (mContent != null && !ListUtils.isEmpty(mContent.topics)) {
                TopicSaver.saveTopics(mContent.topics, true);
            }
            if (mContent != null && !ListUtils.isEmpty(mContent.videos)) {
                //刷新榜单
              if (mLoadType==1){
                  if (!ListUtils.isEmpty(mObjectContent.qudans)) {
                      mHeaderView.setData(mObjectContent.qudans.get(0));
                      mHeaderView.showHeader();
                      if(StringUtils.isNotBlank(mObjectContent.qudans.get(0).qdid)){
                          qdid=mObjectContent.qudans.get(0).qdid;
                      }
                  } else {
                      mHeaderView.hideHeader();
                  }
              }
                // Server videos are appended after the database records that getData already put
                // in the adapter.
                adapter.addAll(mObjectContent.videos);
                adapter.notifyDataSetChanged();
            }
            if (ListUtils.isEmpty(adapter.getList())) {
                mStatusView.setStatus(1, getRefer());
            }
            setFooter(mObjectContent);
        }
    }

    /**
     * A last_pos of -1 hides the footer and any other value shows it; a null response leaves the
     * footer unchanged.
     */
    private void setFooter(UploadVideoContent mContent) {
        if (mContent != null) {
            if (mContent.last_pos == -1) {
                mListView.setHideFooter();
            } else {
                mListView.setShowFooter();
            }
        }
    }
}
