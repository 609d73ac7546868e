/*
 * Runs a user switch off the main thread behind a modal progress dialog. switchAccount shows the
 * dialog, and an AsyncTask waits two seconds and then calls the subclass's doSwitch in the
 * background. Back on the main thread, the task dismisses the dialog, reports to the callback and
 * logs the result. The static switching flag is shared by all instances and stops a second switch
 * from starting while one is running.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.account.AccountAction;

public abstract class AccountSwitcher {
    protected AccountSwitchHelper.SwitchCallback callback;
    /**
     * Set in onPreExecute and cleared in finishSwitch; static, so it guards across every switcher
     * instance.
     */
    public static boolean switching = false;

    public void switchAccount(final Activity activity, final UserInfo from, final UserInfo to) {
        // When the activity is null or finishing, or a switch is already running, nothing happens
        // and no callback fires.
        if (activity != null && !activity.isFinishing() && !switching) {
            final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "正在初始化数据...", false, false);
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    switching = true;
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        // Keeps the dialog up at least two seconds before the switch work runs; an
                        // interrupt is only logged and the switch still proceeds.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Logger.e(e);
                    }
                    return doSwitch(from, to);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    finishSwitch(result);
                }

                protected void finishSwitch(Boolean result) {
                    // Dismissing the dialog of a finishing activity is skipped, but the callback,
                    // flag reset and logging still run.
                    if (!activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                    onSwitchResult(result, from, to);
                    // Cleared only after the callback returns, so a new switch started from inside
                    // the callback is refused.
                    switching = false;
                    FileLogger.log("the user is switch finish");
                    FileLogger.flush();
                    EventLogger.getInstance().logEvent("switch_profile", new String[]{"type_result:" + result});
                }
            }.execute();
        }
    }

    protected abstract boolean doSwitch(UserInfo from, UserInfo to);

    public void setCallback(AccountSwitchHelper.SwitchCallback callback) {
        this.callback = callback;
    }

    /**
     * With no callback set, nothing here runs, so the profile preferences are not updated even
     * after a successful switch.
     */
    protected void onSwitchResult(boolean result, UserInfo from, UserInfo to) {
        if (callback != null) {
            if (result) {
                PrefsHelper.setAppProfile(to.profile);
                PrefsHelper.setPreProfile(from.profile);
                syncProfile(from, to);
                callback.onSwitchSucceeded(from, to);
            } else {
                callback.onSwitchFailed();
            }
        }
    }

    private void syncProfile(UserInfo from, UserInfo to) {
        // Profile sync through AccountAction runs only when neither user is a sid user.
        if (!to.isSidUser() && !from.isSidUser()) {
            AccountAction.getInstance().didProfile(to.profile, null);
        }
    }

    protected void onUserChanged(UserInfo userInfo) {
    }
}
