/*
 * Bottom popup menu with a rename item and a delete item, where rename can be left out from the
 * start. The constructor inflates the menu layout, builds both items hidden and adds the chosen
 * ones to menuContainer. show places the popup over the activity content and runs a two-step
 * animation: menuArea fades in, and 160 ms later the handler slides menuContainer up and makes
 * each view in items visible. show needs the context to be a BaseActivity. The object must be
 * built on a thread with a Looper, because the handler field uses the no-argument Handler
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑操作菜单 .
 */
public class VideoMenuPopup {
    public Context context;
    private PopupWindow popupWindow;
    private ViewGroup menuContainer;
    private ViewGroup menuArea;
    public TextView renameView, deleteView;
    /**
     * Views the handler reveals; anything not in this list stays hidden.
     */
    protected List<View> items;
    /**
     * When true, refreshItems never adds renameView, so it is absent from both items and
     * menuContainer.
     */
    private boolean hideRename;

    public VideoMenuPopup(Context context, boolean hideRename) {
        super();
        this.hideRename = hideRename;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.include_item_menu, null);
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.menuContainer = (ViewGroup) view.findViewById(R.id.v_menu_container);
        this.menuArea = (ViewGroup) view.findViewById(R.id.v_menu_area);
        // Any click on menuArea dismisses the menu.
        this.menuArea.setOnClickListener(new VideoMenuAreaClickListener());
        this.renameView = createItemView(R.string.update_video_name);
        this.deleteView = createItemView(R.string.action_delete);
        items = new ArrayList<>();
        refreshItems();
    }

    /**
     * 删除编辑菜单.
     */
    public void removeRenameView() {
        // Removes renameView only from items; it stays in menuContainer but is never revealed.
        // Call this before show, while the item is still hidden.
        items.remove(renameView);
    }

    /**
     * 刷新菜单.
     */
    protected void refreshItems(){
        items.clear();
        // Rename goes first when present, so delete is always the last item.
        if (!hideRename)
            items.add(renameView);
        items.add(deleteView);
        menuContainer.removeAllViews();
        for (View item: items) {
            // Every item starts GONE, so nothing shows until the handler runs after show.
            item.setVisibility(View.GONE);
            menuContainer.addView(item);
        }
    }

    /**
     * 菜单弹出动画.
     */
    private void showMenuAnimation(){
        menuArea.setVisibility(View.GONE);
        // menuArea fades from transparent to opaque over 260 ms.
        AlphaAnimation alphaInAnim = new AlphaAnimation(0.0F, 1.0F);
        alphaInAnim.setDuration(260);
        menuArea.setVisibility(View.VISIBLE);
        menuArea.setAnimation(alphaInAnim);
        alphaInAnim.start();
        // The delayed message carries menuContainer, so handleMessage starts the slide 160 ms into
        // the fade.
        Message message = new Message();
        message.obj = menuContainer;
        handler.sendMessageDelayed(message, 160);
    }

    /**
     * 显示菜单.
     */
    public void show() {
        // Does nothing if the popup is already showing, so repeated calls do not restart the
        // animation.
        if (popupWindow != null && !popupWindow.isShowing()) {
            View v = ((BaseActivity) context).findViewById(android.R.id.content);
            if (ScreenUtils.hasNavigationBar()) //启动虚拟键的机型
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            else
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            popupWindow.setFocusable(true);
            showMenuAnimation();
        }
    }

    /**
     * 关闭菜单.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        }
    }

    /**
     * 创建菜单项.
     */
    protected TextView createItemView(int stringID) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 0.7 dp top margin leaves a thin gap above each item, and 10 dp of padding above and
        // below sets the item's height.
        params.setMargins(0, DensityUtils.dpToPx(context, 0.7f), 0, 0);
        TextView view = new TextView(context);
        view.setLayoutParams(params);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        view.setPadding(0, DensityUtils.dpToPx(context, 10f), 0, DensityUtils.dpToPx(context, 10f));
        view.setTextColor(context.getResources().getColor(R.color.text_color_back));
        // getDimension already returns pixels, so the size is set in px to avoid scaling it twice.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_16));
        view.setGravity(Gravity.CENTER);
        view.setText(stringID);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * 显示动画Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View view = (View) msg.obj;
            view.setVisibility(View.VISIBLE);
            // Slides from one parent height below (Y starts at 1.0 relative to the parent) into
            // place over 200 ms.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                    0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(200L);
            view.setAnimation(animation);
            animation.start();

            // Reveals only views still in items, which is how removeRenameView and hideRename take
            // effect.
            for (View item : items) {
                item.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 菜单区域点击事件.
     */
    class VideoMenuAreaClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

}
