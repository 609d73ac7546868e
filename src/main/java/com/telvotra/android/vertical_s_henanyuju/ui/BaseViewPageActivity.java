/*
 * Hosts a swipeable pager of BaseSOLVFragment pages driven by the title bar's page indicator, with
 * an edit mode that shows a bottom bar for select-all and delete. Subclasses supply the tab
 * titles, fill the fragment array, choose the default tab and implement selection and deletion.
 * When a page is selected, its neighbours are paused and it is resumed, and the select and delete
 * labels are refreshed from the current fragment's item list. A lost-video tip slides away after
 * five seconds, and tapping it opens a warning dialog.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CustomViewPager;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseSOLVFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import java.util.List;

import unnamed.CommonDialog;
import unnamed.FileUtils2;

public abstract class BaseViewPageActivity extends BaseTabActivity
        implements View.OnClickListener, PageSlidingIndicator.OnSelectTabClickListener {

    /**
     * Sized to the tab titles in initViews and filled by initFragments; index i is pager position
     * i and title i, and most methods here index it by the current pager item directly.
     */
    protected BaseSOLVFragment[] fragments;
    protected CustomViewPager viewPager;
    protected RelativeLayout bottomLayout;
    protected RelativeLayout deleteAreaLayout;
    protected RelativeLayout lostTipLayout;
    protected TextView selectButton;
    protected TextView deleteButton;
    protected TextView storagePathText;
    protected String sourceRefer;
    /**
     * Flipped only by toggleEditMode; while it is true, back leaves edit mode instead of closing
     * the screen.
     */
    public boolean editMode;
    /**
     * Once showStoragePath sets this, setEditMode keeps the bottom bar visible even when edit mode
     * is off.
     */
    public boolean bottomVisible;
    protected PageSlidingIndicator pageIndicator;
    protected CommonDialog tipDialog;

    public static final String ACTION_EDIT_DELETE_VIDEO = "action_edit_delete_video";
    public static final String ACTION_COPY_LOCAL_VIDEO = "action_copy_local_video";

    /**
     * Reads the activity's fragments array directly, so the page count is 0 until that array
     * exists.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        public String[] titles;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return BaseViewPageActivity.this.fragments == null ? 0 : BaseViewPageActivity.this.fragments.length;
        }

        public Fragment getItem(int position) {
            // Refreshing labels here keeps them in step as the pager asks for pages; it needs
            // selectButton and viewPager, which are bound before the adapter is set.
            refreshSelectState();
            return BaseViewPageActivity.this.fragments[position];
        }

        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Returning null means the adapter writes no fragment state when the pager saves itself.
         */
        public Parcelable saveState() {
            return null;
        }
    }


    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        protected TabPageChangeListener() {
        }

        public void onPageScrollStateChanged(int state) {
            BaseViewPageActivity.this.refreshSelectState();
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Only the immediate neighbours are paused; with three pages, selecting page 2 pauses page
         * 1, and 2 + 1 is not below 3, so nothing else is paused before page 2 resumes.
         */
        public void onPageSelected(int position) {
            refreshSelectState();
            if (position - 1 >= 0)//暂停前一页
            {
                BaseViewPageActivity.this.fragments[(position - 1)].onFragmentPause();
            }
            if (position + 1 < BaseViewPageActivity.this.fragments.length) {
                BaseViewPageActivity.this.fragments[(position + 1)].onFragmentPause();
            }
            BaseViewPageActivity.this.fragments[position].onFragmentResume(getReferSeq());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_page_view);

        if (getIntent() != null) {
            // Stays null when the launching intent has no source_refer extra.
            sourceRefer = getIntent().getStringExtra("source_refer");
        }

        //初始化View
        initViews();
    }

    /**
     * Not calling super leaves outState empty, so the view and fragment state are not stored for
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onUserInfoChanged(UserInfo oldUserInfo, UserInfo userInfo) {
    }

    @Override
    public void onTabInit() {
    }

    protected void initViews() {
        //视图
        viewPager = (CustomViewPager) findViewById(R.id.v_view_pager);
        bottomLayout = (RelativeLayout) findViewById(R.id.rlayout_bottom_view);
        deleteAreaLayout = (RelativeLayout) findViewById(R.id.v_delete_area);
        selectButton = (TextView) findViewById(R.id.tv_select);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        storagePathText = (TextView) findViewById(R.id.tv_save_video_dir);
        lostTipLayout = (RelativeLayout) findViewById(R.id.rlayout_video_lost_tip);

        // Depends on mTitleBar already existing from the base class before initViews runs.
        pageIndicator = mTitleBar.getPageIndicator();
        pageIndicator.setTextSizeId(R.dimen.text_size_25);
        //设置监听
        this.selectButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.mTitleBar.logoButton.setOnClickListener(this);
        this.lostTipLayout.setOnClickListener(this);
        this.pageIndicator.setOnSelectTabClickListener(this);

        TabPagerAdapter tpadapter = new TabPagerAdapter(getSupportFragmentManager());
        tpadapter.titles = getTabTitles();
        // The array must exist before initFragments runs, and every slot must be filled, because
        // the pager and the page listener index it without null checks.
        this.fragments = new BaseSOLVFragment[getTabTitles().length];

        //初始化fragment 前必须初始化fragments
        initFragments();

        // The adapter is attached only after the fragments are in place, so getItem never returns
        // an unfilled slot.
        this.viewPager.setAdapter(tpadapter);
        this.pageIndicator.setViewPager(this.viewPager);
        this.pageIndicator.setOnPageChangeListener(this.createPageChangeListener());
        //初始化页面位置
        this.viewPager.setCurrentItem(getDefaultTabIndex());

        showLostTipThenHide();
    }

    private void showLostTipThenHide() {
        // After 5000 ms the tip slides out, and when that animation ends it is set to GONE, so it
        // no longer takes taps.
        lostTipLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                lostTipLayout.clearAnimation();
                Animation tipOutAnimation = AnimationUtils.loadAnimation(BaseViewPageActivity.this, R.anim.slide_out_bottom);
                lostTipLayout.startAnimation(tipOutAnimation);
                tipOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lostTipLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 5000);
    }

    protected TabPageChangeListener createPageChangeListener() {
        return new TabPageChangeListener();
    }

    /**
     * 获取默认的tab位置
     */
    protected abstract int getDefaultTabIndex();

    protected abstract String[] getTabTitles();

    protected abstract void initFragments();

    public int getCurrentPageIndex() {
        // Returns 0 while the pager has not been bound yet.
        return this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
    }

    public abstract boolean isAllSelected();

    /**
     * The delete label shows the size of the current fragment's item list, and the select button
     * shows the deselect-all label when isAllSelected reports true.
     */
    public void refreshSelectState() {
        int count = getSelectedItems().size();
        updateDeleteCount(count);
        this.selectButton.setText(isAllSelected() ? "全不选" : "全选");
    }

    /**
     * @param selectCount 选中视频数量
     */
    private void updateDeleteCount(int selectCount) {
        // For example, 0 items gives the plain delete label and 3 items gives the label followed
        // by "(3)".
        if (selectCount == 0) {
            deleteButton.setText("删除");
        } else {
            deleteButton.setText("删除(" + selectCount + ")");
        }
    }

    public List getSelectedItems() {
        return this.fragments[this.viewPager.getCurrentItem()].getItems();
    }

    public List getCheckedItems() {
        return this.fragments[this.viewPager.getCurrentItem()].getItems();
    }

    /**
     * The title action reads cancel while editing and edit otherwise; the delete area follows the
     * mode, and the bottom bar follows it only when bottomVisible is false.
     */
    protected void setEditMode(boolean on) {
        this.mTitleBar.actionText.setText(on ? "取消" : "编辑");
        deleteAreaLayout.setVisibility(on ? View.VISIBLE : View.GONE);

        if (this.bottomVisible)
            this.bottomLayout.setVisibility(View.VISIBLE);
        else {
            this.bottomLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Entering edit mode clears the current fragment's item list so selection starts empty,
        // and leaving keeps the list; the adapter is then refreshed so rows redraw for the new
        // mode.
        this.editMode = (!this.editMode);
        this.setEditMode(editMode);
        if (editMode) {
            this.fragments[this.viewPager.getCurrentItem()].getItems().clear();
        }
        this.fragments[this.viewPager.getCurrentItem()].getAdapter().notifyDataSetChanged();

        this.refreshSelectState();
    }

    public void showStoragePath() {
        this.bottomVisible = true;
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.storagePathText.setVisibility(View.VISIBLE);
        this.storagePathText.setText("存储路径: " + FileUtils2.getVideoSaveDir() + " 请勿删除此目录");
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity, because this activity is the listener for all
        // four views.
        if (v == selectButton) {
            onSelectAllClicked();
        } else if (v == deleteButton) {
            onDeleteButtonClicked();
        } else if (v == mTitleBar.logoButton) {
            finish();
        } else if (v == lostTipLayout) {
            showDeleteTipDialog();
        }
    }

    protected void onDeleteButtonClicked() {
        performDelete();
    }

    protected abstract void onEditModeChanged(boolean isEdit);

    protected abstract void performDelete();

    /**
     * The first back press in edit mode only leaves edit mode; otherwise BaseTabActivity's
     * handling runs.
     */
    public void onBackPressed() {
        if (editMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    private void onSelectAllClicked() {
        // The new state is the opposite of the current all-selected result and is handed to the
        // subclass to apply. The label is then set from that value directly, after
        // refreshSelectState has set it from isAllSelected.
        boolean select = !isAllSelected();
        onEditModeChanged(select);
        this.refreshSelectState();
        this.selectButton.setText(select ? "全不选" : "全选");
    }

    /**
     * 是否当前展示的fragment
     */
    public boolean isCurrentFragment(BaseSOLVFragment fragment) {
        // Compares by reference against the fragment at the pager's current position.
        return this.fragments[this.viewPager.getCurrentItem()] == fragment;
    }


    public void showTitleSelectButton() {
        this.mTitleBar.actionText.setVisibility(View.VISIBLE);
    }

    public void hideTitleSelectButton() {
        // INVISIBLE hides the action but keeps its space in the title bar, unlike GONE.
        this.mTitleBar.actionText.setVisibility(View.INVISIBLE);
    }

    private void showDeleteTipDialog() {
        // The dialog is built once and reused, and its texts and button are set again before each
        // show.
        if (tipDialog == null) {
            tipDialog = new CommonDialog(this);
        }
        tipDialog.setMessageText("使用应用宝、360、百度手机助手等软件的“清理垃圾”功能会误删您下载的视频。并会使您的手机卡顿。请谨慎使用。");
        tipDialog.setTitleText("温馨提示");
        tipDialog.setSureButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.closeIfActive();
            }
        });
        tipDialog.updateAndShow();
    }

}
