/*
 * A standalone two-item popup (favor and share) built the same way as BaseItemMenu but not derived
 * from it. The constructor inflates the shared menu layout, creates both items and runs
 * refreshItems. showMenu relabels favor from the caller's flag, shows the focusable window over
 * the activity content and fades in the backdrop for 260 ms. 160 ms later, a handler slides the
 * container up and reveals the listed items. No item click listener is set here, so callers attach
 * their own to the public favorView and shareView fields. Tapping outside the items dismisses.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示菜单项.
 */
public class FavorMenu {
    /**
     * showMenu casts this to BaseActivity, so it must be one when the menu is shown.
     */
    public Context context;
    private PopupWindow popupWindow;
    private ViewGroup menuContainer;
    private ViewGroup menuArea;
    //喜欢
    public TextView favorView;
    //分享
    public TextView shareView;

    /**
     * menu显示列表项.
     */
    protected List<View> menuItems;

    /**
     * This Handler binds to the constructing thread's looper, so construction must happen on a
     * looper thread such as the UI thread.
     */
    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            View itemContainer = (View) msg.obj;
            itemContainer.setVisibility(View.VISIBLE);

            // The container slides from one parent height below its rest position up to 0, over
            // 200 ms.
            TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(200);

            itemContainer.setAnimation(mShowAction);
            mShowAction.start();

            // Only views in menuItems are revealed; share stays GONE whenever refreshItems left it
            // out.
            for (View v : menuItems) {
                v.setVisibility(View.VISIBLE);
            }
        }

    };

    public FavorMenu(Context c) {
        context = c;
        View parentView = LayoutInflater.from(context).inflate(R.layout.include_item_menu, null);
        // This creates a full-width window of wrapped height, with focusable true.
        popupWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        menuContainer = (ViewGroup) parentView.findViewById(R.id.v_menu_container);
        menuArea = (ViewGroup) parentView.findViewById(R.id.v_menu_area);
        menuArea.setOnClickListener(new FavorMenuAreaClickListener());

        favorView = createItemView(R.string.action_favor);
        shareView = createItemView(R.string.action_share);
        menuItems = new ArrayList<View>();
        // It must run after menuItems and both item views exist.
        refreshItems();
    }

    /**
     * true shows the un-favor label and false the favor label; the favor item is relabelled in
     * place even while the menu is open.
     */
    public void updateFavorText(boolean isFavored) {
        if (favorView != null) {
            favorView.setText(isFavored ? R.string.action_un_favor : R.string.action_favor);
        }
    }

    /**
     * Favor is always first. Share is added only when isWeixinConfigured() returns true.
     */
    protected void refreshItems() {
        menuItems.clear();
        menuItems.add(favorView);
        if (AppVariantUtil.isWeixinConfigured()) {
            menuItems.add(shareView);
        }
        // The container is cleared first, because re-adding a child that still has a parent
        // throws.
        menuContainer.removeAllViews();
        for (View item : menuItems) {
            item.setVisibility(View.GONE);
            menuContainer.addView(item);
        }
    }

    private void showWithAnimation() {
        menuArea.setVisibility(View.GONE);

        AlphaAnimation mShowAction = new AlphaAnimation(0, 1f);
        mShowAction.setDuration(260);
        menuArea.setVisibility(View.VISIBLE);
        menuArea.setAnimation(mShowAction);
        mShowAction.start();

        Message m = new Message();
        m.obj = menuContainer;
        // The delay starts the container slide 160 ms into the 260 ms backdrop fade.
        animHandler.sendMessageDelayed(m, 160);
    }

    /**
     * The label is updated even when the window is already showing; the rest runs only on a fresh
     * show.
     */
    public void showMenu(boolean isFavored) {
        updateFavorText(isFavored);
        if (popupWindow != null && !popupWindow.isShowing()) {
            View parentView = ((BaseActivity) context).findViewById(android.R.id.content);
            // dismiss() clears focusable, so it is restored here, before showAtLocation, for this
            // show.
            popupWindow.setFocusable(true);
            if (ScreenUtils.hasNavigationBar()) {
                popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            }
            showWithAnimation();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        }
    }

    class FavorMenuAreaClickListener implements OnClickListener {

        private FavorMenuAreaClickListener() {
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * The item is full width with 15 dp vertical padding and starts GONE until the reveal handler
     * runs.
     */
    protected TextView createItemView(int resId) {
        LayoutParams textLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView v = new TextView(context);
        v.setLayoutParams(textLp);
        v.setBackgroundColor(context.getResources().getColor(R.color.white));
        v.setPadding(0, DensityUtils.dipToPx(context, 15), 0, DensityUtils.dipToPx(context, 15));
        v.setTextColor(context.getResources().getColor(R.color.text_color_main_black));
        // Unit 0 is pixels, matching getDimension's pixel result.
        v.setTextSize(0, context.getResources().getDimension(R.dimen.text_size_big));
        v.setGravity(Gravity.CENTER);
        v.setText(resId);
        v.setVisibility(View.GONE);
        return v;
    }

}
