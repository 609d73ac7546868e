/*
 * Video adapter that stores one LdwEvent per sendLdwEvent call. Each event joins the video,
 * action, extra and position with query, referCid and referWid as they stand at send time. Unlike
 * the card variant, currentVideo is protected and is not read here.
 */
package unnamed;

import android.content.Context;

import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

public abstract class ReferEventVideoAdapter extends RecyclerListAdapter<Video> {
  protected Video currentVideo;
  public String query;
  public String referCid;
  protected String referWid;

  public ReferEventVideoAdapter(Context context, String refer) {
    super(context, refer);
  }

  public void setCurrentVideo(Video video) {
    this.currentVideo = video;
  }

  public void setReferWid(String referWid) {
    this.referWid = referWid;
  }

  protected void sendLdwEvent(Video video, String action, String extra, int position) {
    // The video's wid, ctag and hashCode fill the constructor. rseq is added only when the context
    // is a BaseActivity.
    LdwEvent event = new LdwEvent(video.wid, action, video.ctag, video.hashCode(), extra);
    event.position = position;
    event.referCid = this.referCid;
    event.query = this.query;
    event.referWid = this.referWid;
    if ((this.mContext instanceof BaseActivity))
      event.rseq = ((BaseActivity)this.mContext).getReferSeq();
    DaoProvider.getDao(LdwEventDao.class).insertOrUpdate(event);
  }
}
