/*
 * Menu for one video, whose item set and labels depend on sourcePage, the video's state and local
 * stores. Callers set the video, adapter, page name and delete callbacks, then call show, which
 * runs updateVideoItems before the base animation. Clicks on the four slots share, delete or save,
 * keep or remove a kept copy, and toggle favorite, each routed by sourcePage, and every click
 * closes the menu. KeepVideoDao lookups by wid decide whether a video is already kept.
 * DownloadRefreshCallback brings delete completion back here to refresh a download screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MyDownloadActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MyFavActivity;

public class VideoItemMenu extends BaseItemMenu implements OnClickListener {

    private BaseListAdapter listAdapter;
    private Video video;
    private Snap snap;
    private VideoDeleter.VideoDeleteListener<Video> videoCallback;
    private DeleteQudianRequest.QudianDeleteListener dataCallback;

    public VideoItemMenu(Context c, int style) {
        super(c);
        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        keepView.setOnClickListener(this);
        favorView.setOnClickListener(this);
    }

    public void setListAdapter(BaseListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setSnap(Snap snap) {
        this.snap = snap;
    }

    public void setSourcePage(String pageName) {
        sourcePage = pageName;
    }

    public void setVideoCallback(VideoDeleter.VideoDeleteListener<Video> callback) {
        videoCallback = callback;
    }

    public void setDataCallback(DeleteQudianRequest.QudianDeleteListener callback) {
        dataCallback = callback;
    }

    /**
     * This starts from the full set from refreshItems. The delete slot stays only for "pzerom",
     * "pmym_l" and "pmym_f", or for the user's own pgc video on "pqudan". sourcePage.equals is
     * called directly, so the page name must not be null.
     */
    public void updateVideoItems() {
        refreshItems();
        if (sourcePage.equals("pzerom") || sourcePage.equals("pmym_l") || "pmym_f".equals(sourcePage) || isOwnPgcVideo()) {
        } else {
            menuItems.remove(deleteView);
        }
        if (sourcePage.equals("pmym_l")) {
            // On "pmym_l" the video must be set. With no KeepVideo row for its wid, the keep slot
            // reads as download; otherwise the slot is removed.
            KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
            //没有下载的 才可下载
            if (keepVideo == null) {
                keepView.setText("下载");
            } else {
                menuItems.remove(keepView);
            }
        } else {
            if ("phis".equals(sourcePage) || "watch_later".equals(sourcePage) || "pmym_f".equals(sourcePage)) {
            } else if ("pcollect".equals(sourcePage)) {
            }
            // On "pmym_f", keep becomes keep or delete depending on whether a kept row exists. The
            // delete slot becomes a save-to-album item, showing the already-saved text only when
            // ensureCameraDir and then isVideoSaved both return true.
            if ("pmym_f".equals(sourcePage)) {
                KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
                keepView.setText(keepVideo == null ? R.string.action_keep : R.string.action_delete);
                deleteView.setText(AspectRatioUtil.ensureCameraDir() && AspectRatioUtil.isVideoSaved(video) ? "已保存到相册" : "保存到相册");
            } else if (isOwnPgcVideo()) {
                deleteView.setText(R.string.action_delete);
                // For the user's own pgc video, the keep slot shows the kept label when a
                // KeepVideo row exists for the wid, else the keep label.
                keepView.setText(DaoProvider.getDao(KeepVideoDao.class).load(video.wid) != null ? R.string.video_keeped : R.string.action_keep);
            } else if (video != null) {
                keepView.setText(DaoProvider.getDao(KeepVideoDao.class).load(video.wid) != null ? R.string.video_keeped : R.string.action_keep);
            }
        }
        // Worked example for "pfmps": refreshItems gives [keep, favor, delete, share?]. The first
        // check drops delete, since "pfmps" is not in that list. These removals empty the list,
        // and delete is added back, leaving [delete].
        if ("pfmps".equals(sourcePage)) {
            menuItems.remove(keepView);
            menuItems.remove(favorView);
            menuItems.remove(shareView);
            menuItems.add(deleteView);
        }
        // The favor label follows video.saved on every page, even where the favor slot was
        // removed.
        if (video != null) {
            favorView.setText(video.saved ? R.string.action_un_favor : R.string.action_favor);
        }
    }

    /**
     * This short-circuits on the page name, so only "pqudan" reads video.pgc, and there video must
     * be non-null.
     */
    private boolean isOwnPgcVideo() {
        return "pqudan".equals(sourcePage) && video.pgc != null && Session.getInstance().isCurrentUser(video.pgc.uid);
    }

    private boolean isInPlayList() {
        UserInfo user = null;
        try {
            user = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.error(e);
        }
        // If the session lookup throws, user stays null and is still passed on.
        String plId = PrefsHelper.getNotDownloadPl(user);
        // plId is a ';'-separated id list. Prefixing ';' lets the first id match, and wrapping the
        // id in ';' blocks partial matches. Example: plId "12;345;" becomes ";12;345;", which
        // contains ";345;" but not ";34;".
        return video != null && video.getPlayList() != null && (";" + plId).contains(";" + video.getPlayList().id + ";");
    }

    @Override
    public void onClick(View view) {
        if (view == shareView) {
            if (video != null) {
                Topic topic = video.getTopic();
                // A missing topic is sent as an empty cid.
                BlutoothShareActivity.startForVideo(context, video, sourcePage, topic == null ? "" : topic.cid, 1);
            }
        } else if (view == deleteView) {
            // The delete slot means different things. On "pmym_f" it saves to the album and logs
            // an event with the wid and page. For the user's own pgc video on "pqudan" it deletes
            // through VideoDeleter. On any other page it removes the local record.
            if (sourcePage.equals("pmym_f")) {
                AspectRatioUtil.saveVideo(video, (Activity) context);
                EventLogger.getInstance().logEvent("likva", new String[]{"wid:" + video.wid, "refer:" + sourcePage});
            } else if ("pqudan".equals(sourcePage) && video.pgc != null && Session.getInstance().isCurrentUser(video.pgc.uid)) {
                new VideoDeleter<>().deleteVideo(context, video, videoCallback);
            } else {
                removeZeromVideo();
            }
        } else if (view == keepView) {
            // The video must be set here, since its wid is read unguarded. With no kept row, a
            // cached file is kept and started at once; otherwise keepVideo runs. An existing row
            // is deleted only on "pmym_f", and completion then refreshes any download screen.
            KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).loadSafely(KeepVideo.class, "wid", video.wid);
            if (keepVideo == null) {
                if (FileUtils2.isCached(video.wid)) {
                    KeepVideoHelper.keepVideoAndStart(context, listAdapter, video, sourcePage, true, true, 1);
                } else {
                    KeepVideoHelper.keepVideo(context, listAdapter, video, sourcePage, false);
                }
            } else {
                if (sourcePage.equals("pmym_f")) {
                    KeepVideoHelper.deleteVideo(context, video, sourcePage, DownloadRefreshCallback.create(this));
                }
            }
        } else if (view == favorView) {
            // A saved video is unfavored, and an unsaved or missing one goes to favorVideo.
            if (video != null && video.saved) {
                // Only inside MyFavActivity does unfavoring also remove the video from the
                // adapter's list and redraw it.
                if (context != null && context instanceof MyFavActivity) {
                    //取消喜欢
                    VideoFavorHelper.unfavorVideo(context, video, sourcePage, true, new VideoFavorHelper.FavorCallback() {
                        @Override
                        public void onAdded() {
                        }

                        @Override
                        public void onRemoved() {
                            if (listAdapter != null) {
                                listAdapter.getList().remove(video);
                                listAdapter.notifyDataSetChanged();

                                // When the list becomes empty, the activity shows its tip; when
                                // exactly 19 remain, the activity's select-all handler is called.
                                if (ListUtils.isEmpty(listAdapter.getList())) {
                                    ((MyFavActivity) context).showLostTipThenHide();
                                } else if (listAdapter.getList().size() == 19) {
                                    ((MyFavActivity) context).onSelectAllClicked();
                                }
                            }
                        }

                    });
                } else {
                    VideoFavorHelper.unfavorVideo(context, video, sourcePage, true, null);
                }
            } else {
                // This is also reached when video is null, and null is then passed to favorVideo
                // as is.
                VideoFavorHelper.favorVideo(context, video, sourcePage, true, null);
            }
        }
        dismiss();
    }

    /**
     * DownloadRefreshCallback calls this once a kept video is deleted; it refreshes without
     * changing tabs.
     */
    final void onDownloadStateChanged() {
        updateDownloadActivity(false);
    }

    @Override
    public void show() {
        updateVideoItems();
        super.show();
    }

    /**
     * This acts only on ZeromVideo: its row is always deleted. The file for the wid is removed
     * only when no KeepVideo row exists. Otherwise delFile stays empty and no file is touched.
     */
    private void removeZeromVideo() {
        String delFile = "";
        if (video instanceof ZeromVideo) {
            KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
            if (keepVideo == null) {
                delFile = FileUtils2.getDeletePath();
            }
            DaoProvider.getDao(ZeromVideoDao.class).delete((ZeromVideo) video);
        }
        if (!TextUtils.isEmpty(delFile)) {
            FileUtils2.deleteFile(video.wid, delFile);
        }
    }

    /**
     * This does nothing unless the hosting context is a MyDownloadActivity.
     */
    private void updateDownloadActivity(boolean changeTab) {
        if (context instanceof MyDownloadActivity) {
            ((MyDownloadActivity) context).refresh(changeTab);
        }
    }
}
