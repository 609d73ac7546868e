/*
 * Static entry point for user switches: each call builds a fresh DefaultAccountSwitcher, attaches
 * the caller's callback and starts it, while notifyUserChanged forwards to a new switcher's
 * onUserChanged hook.
 */
package unnamed;

import android.app.Activity;

import com.belvilor.android.framework.store.model.UserInfo;

public abstract class AccountSwitchHelper {
    //切换用户
    public static synchronized void switchAccount(Activity activity, UserInfo from, UserInfo to, SwitchCallback callback) {
        AccountSwitcher accountSwitcher = createSwitcher(to);
        accountSwitcher.setCallback(callback);
        accountSwitcher.switchAccount(activity, from, to);
    }

    public static void notifyUserChanged(UserInfo userInfo) {
        createSwitcher(userInfo).onUserChanged(userInfo);
    }

    /**
     * Returns a new instance per call, so a callback set for one switch never carries over to the
     * next.
     */
    private static AccountSwitcher createSwitcher(UserInfo to) {
        return new DefaultAccountSwitcher();
    }

    public interface SwitchCallback {
        public void onSwitchSucceeded(UserInfo from, UserInfo to);

        public void onSwitchFailed();
    }
}
