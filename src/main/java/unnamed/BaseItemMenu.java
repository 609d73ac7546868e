/*
 * Builds a bottom popup menu of up to four text items (keep, favor, delete, share) in a full-width
 * focusable PopupWindow, for subclasses to relabel and filter. refreshItems rebuilds menuItems in
 * a fixed order and re-adds every entry to the container hidden. Subclasses then remove entries
 * from menuItems and call show. show places the window over the activity's content view and fades
 * in the backdrop area over 260 ms. 160 ms later, a handler slides the container up and makes each
 * item still in menuItems visible. Tapping the area around the items dismisses the menu.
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
public abstract class BaseItemMenu {
    /**
     * show() casts this to BaseActivity, so it must be one by the time the menu is shown.
     */
    public Context context;
    protected PopupWindow popupWindow;
    protected ViewGroup menuContainer;
    protected ViewGroup menuArea;
    //分享
    protected TextView shareView;
    //删除
    protected TextView deleteView;
    //保持
    protected TextView keepView;
    //喜欢
    protected TextView favorView;
    //记录来源页面
    protected String sourcePage = "";

    /**
     * These are the items to be revealed on show; the container can hold more views than this
     * list, and the rest stay GONE.
     */
    protected List<View> menuItems;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the menu must be
     * built on a thread with a looper, normally the UI thread.
     */
    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            View itemContainer = (View) msg.obj;
            itemContainer.setVisibility(View.VISIBLE);

            // X stays at 0. Y starts one full parent height down (1.0 relative to parent) and ends
            // at the view's own rest position, so the container slides up from the bottom over 200
            // ms.
            TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(200);

            itemContainer.setAnimation(mShowAction);
            mShowAction.start();

            // Only views still in menuItems become visible; anything a subclass removed stays GONE
            // in the container.
            for (View v : menuItems) {
                v.setVisibility(View.VISIBLE);
            }
        }

    };

    public BaseItemMenu(Context c) {
        context = c;
        View parentView = LayoutInflater.from(context).inflate(R.layout.include_item_menu, null);
        // The final true makes the window focusable, so it takes key events such as back while
        // open.
        popupWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        menuContainer = (ViewGroup) parentView.findViewById(R.id.v_menu_container);
        menuArea = (ViewGroup) parentView.findViewById(R.id.v_menu_area);
        menuArea.setOnClickListener(new MenuAreaClickListener());

        shareView = createItemView(R.string.action_share);

        deleteView = createItemView(R.string.action_delete);

        keepView = createItemView(R.string.action_keep);

        favorView = createItemView(R.string.action_favor);
        menuItems = new ArrayList<View>();
        // refreshItems needs menuItems, menuContainer and all four item views already assigned, so
        // it must come last.
        refreshItems();
    }

    /**
     * The order is always keep, favor, delete, then share, and share is added only when
     * isWeixinConfigured() returns true. Each call starts from this full set, so subclass removals
     * from an earlier show never carry over.
     */
    protected void refreshItems() {
        menuItems.clear();
        menuItems.add(keepView);
        menuItems.add(favorView);
        menuItems.add(deleteView);
        if (AppVariantUtil.isWeixinConfigured()) {
            menuItems.add(shareView);
        }
        // Clearing the container first is needed because addView throws if a child still has a
        // parent from a previous refresh.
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

        // The 160 ms delay starts the container slide while the 260 ms backdrop fade is still
        // running.
        Message m = new Message();
        m.obj = menuContainer;
        animHandler.sendMessageDelayed(m, 160);
    }

    /**
     * Nothing happens if the window is already showing, so repeated calls don't stack animations.
     */
    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            View parentView = ((BaseActivity) context).findViewById(android.R.id.content);
            // With a navigation bar the window is anchored to the bottom of the content view;
            // otherwise it is placed with NO_GRAVITY at offset 0,0.
            if (ScreenUtils.hasNavigationBar()) {
                popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            }
            popupWindow.setFocusable(true);
            showWithAnimation();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // dismiss() clears focusable, so the next show sets it back to true.
            popupWindow.setFocusable(false);
        }
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    class MenuAreaClickListener implements OnClickListener {

        private MenuAreaClickListener() {
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * The layout params -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The item gets 15 dp of
     * padding above and below, converted to pixels.
     */
    protected TextView createItemView(int text) {
        LayoutParams textLp = new LayoutParams(-1, -2);
        TextView v = new TextView(context);
        v.setLayoutParams(textLp);
        v.setBackgroundColor(context.getResources().getColor(R.color.white));
        v.setPadding(0, DensityUtils.dipToPx(context, 15), 0, DensityUtils.dipToPx(context, 15));
        v.setTextColor(context.getResources().getColor(R.color.text_color_main_black));
        // Unit 0 is pixels, which matches getDimension, since getDimension already returns a pixel
        // value.
        v.setTextSize(0, context.getResources().getDimension(R.dimen.text_size_big));
        v.setGravity(Gravity.CENTER);
        v.setText(text);
        v.setVisibility(View.GONE);
        return v;
    }
}
