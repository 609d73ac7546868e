/*
 * Click listener that keeps one feedback center activity and passes every click, with the clicked
 * view, to FeedbackCenterActivity.onTitleLeftClick.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.FeedbackCenterActivity;


public final class FeedbackCenterClickHandler implements View.OnClickListener {
  private final FeedbackCenterActivity activity;

  private FeedbackCenterClickHandler(FeedbackCenterActivity activity) {
    this.activity = activity;
  }

  /**
   * The constructor is private, so this factory is the only entry, and each call returns a new
   * listener.
   */
  public static View.OnClickListener create(FeedbackCenterActivity activity) {
    return new FeedbackCenterClickHandler(activity);
  }
  @Override
  public void onClick(View view) {
    FeedbackCenterActivity.onTitleLeftClick(this.activity, view);
  }
}
