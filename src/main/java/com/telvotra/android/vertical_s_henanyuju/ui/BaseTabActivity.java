/*
 * Base for tab pages: it declares hooks for user-info changes and tab setup, offers a one-second
 * click debounce, and passes back presses to the parent activity when this one is embedded in
 * another.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import com.belvilor.android.framework.store.model.UserInfo;

public abstract class BaseTabActivity extends BaseActivity {

    public long lastClickTime;

    public abstract void onUserInfoChanged(UserInfo oldUserInfo, UserInfo userInfo);

    /**
     * 切换Tab后的初始化操作
     */
    public abstract void onTabInit();

    public void onTabReselected() {
    }

    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one; with
     * lastClickTime 5000, a call at 5600 returns false and keeps 5000, and a call at 6100 returns
     * true and stores 6100.
     */
    public boolean checkAndUpdateClickTime() {
        boolean update = false;
        if (System.currentTimeMillis() - this.lastClickTime > 1000) {
            this.lastClickTime = System.currentTimeMillis();
            update = true;
        }
        return update;
    }

    @Override
    public void onBackPressed() {
        if (getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
