/*
 * Shows a full-width popup beside an anchor view and dims the host activity's window while the
 * popup is open. computeLocation measures the content and places it right-aligned below the
 * anchor, or above the anchor when the space below is too small. show displays the popup, sets the
 * window alpha to 0.5 and restores it to 1.0 on dismiss. The context must be an Activity, because
 * show casts it to reach its window.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DimPopupWindow {

    private Context context;
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;

    public DimPopupWindow(Context context, View anchor, View contentView) {
        this.context = context;
        this.anchorView = anchor;
        this.contentView = contentView;
        // Focusable so it takes input while shown; the width matches the parent and the height
        // wraps the content.
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

    }

    public void show() {
        int[] location = computeLocation(anchorView, contentView);
        popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, location[0], location[1]);

        // The dismiss listener changes this same params object back, so the dim and the restore
        // act on one set of window attributes.
        final WindowManager.LayoutParams params =  ((Activity)context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity)context).getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                ((Activity)context).getWindow().setAttributes(params);
            }
        });
    }

    private int[] computeLocation(View anchor, View contentView) {
        int location[] = new int[2];
        int anchorLocation[] = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorHeight = anchor.getHeight();

        int screenHeight = DensityUtils.getScreenHeight(context);
        int screenWidth = DensityUtils.getScreenWidth(context);

        // Measuring with UNSPECIFIED lets the content report its natural size before layout, which
        // the placement below depends on.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//能直接设置宽高的话这一步可以省略
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();

        boolean onBottom = true;
        // Example: screen height 1920 with the anchor's top at 1500 and height 100 leaves 320 px
        // below. A 400 px tall content does not fit, so it goes above at y = 1500 - 400 = 1100.
        if (screenHeight - anchorLocation[1]  - anchorHeight < contentHeight ){
            onBottom = false;
        }

        if (onBottom) {
            // x is the same in both branches, so the content's right edge meets the screen's right
            // edge.
            location[0] = screenWidth - contentWidth;
            location[1] = anchorLocation[1] + anchorHeight;
        } else {
            location[0] = screenWidth - contentWidth;
            location[1] = anchorLocation[1] - contentHeight;
        }

        Logger.log("-----location x = " +location[0] + ", y = " + location[1]);

        return location;
    }
}
