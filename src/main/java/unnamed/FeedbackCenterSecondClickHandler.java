/*
 * Click listener that keeps one feedback center activity and sends every click, together with the
 * clicked view, to FeedbackCenterActivity.onTitleRightClick. create returns a new instance per
 * call.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.FeedbackCenterActivity;


public final class FeedbackCenterSecondClickHandler implements View.OnClickListener {
  private final FeedbackCenterActivity activity;

  private FeedbackCenterSecondClickHandler(FeedbackCenterActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(FeedbackCenterActivity activity) {
    return new FeedbackCenterSecondClickHandler(activity);
  }
  @Override
  public void onClick(View view) {
    FeedbackCenterActivity.onTitleRightClick(this.activity, view);
  }
}
