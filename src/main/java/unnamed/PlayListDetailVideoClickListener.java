/*
 * Click listener bound to an activity and one Video at create time. Each click passes both, plus
 * the clicked view, to PlayListDetailActivity.forwardLocateClick. The video field is final, so a
 * listener keeps targeting that video even if its view is later rebound to another.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;


public final class PlayListDetailVideoClickListener implements View.OnClickListener {
  private final PlayListDetailActivity activity;
  private final Video video;

  private PlayListDetailVideoClickListener(PlayListDetailActivity activity, Video video) {
    this.activity = activity;
    this.video = video;
  }

  public static View.OnClickListener create(PlayListDetailActivity activity, Video video) {
    return new PlayListDetailVideoClickListener(activity, video);
  }
  @Override
  public void onClick(View view) {
    PlayListDetailActivity.forwardLocateClick(this.activity, this.video, view);
  }
}
