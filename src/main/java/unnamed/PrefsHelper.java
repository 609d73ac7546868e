/*
 * Reads and writes SharedPreferences values in three scopes. Plain pref methods use the single
 * PREFS_NAME file; profile methods choose a per-user file with getPrefsName and prefix the key
 * with getTypedKey; sync methods use the SYNC_PREFS_NAME file with keys that carry the uid and the
 * child or adult prefix from getUserScopedKey. Every write ends in commit(), which saves
 * synchronously before returning; removals return its success flag while puts ignore it. Profile
 * methods treat a null user as absent, while the sync and Unchecked methods dereference it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.UserInfo;

public class PrefsHelper {

    public static final String PREFS_NAME = "waqu_prefs";
    public static final String USER_PREFS_NAME = "waqu_user_prefs";

    public static final String SYNC_PREFS_NAME = "waqu_sync";

    /**
     * PREFS_SUFFIX ends every per-user file name except the sid-user one; the two prefixes
     * separate keys of an exact "general_child" profile from those of every other profile.
     */
    public static final String PREFS_SUFFIX = "_wq_prefs";
    public static final String TYPE_ADULT_PREFIX = "type_adult_";
    public static final String TYPE_CHILD_PREFIX = "type_child_";

    public static final String FLAG_NOT_DOWN_LOAD_PL_KEY = "flag_not_down_load_pl";
    public static final String FLAG_NOT_DOWN_LOAD_TOPIC_KEY = "flag_not_down_load_topic";

    /**
     * Users whose isSidUser() is true all share USER_PREFS_NAME; any other user gets uid, "_", a
     * profile bucket and PREFS_SUFFIX, so values written under one bucket are not visible after
     * the profile moves to another.
     */
    private static String getPrefsName(UserInfo user) {
        if (user.isSidUser()) {
            return USER_PREFS_NAME;
        }

        String names = user.uid + "_";
        // When StringUtils.isNotBlank returns false for the profile the bucket is left out: uid 42
        // gives "42_" + "_wq_prefs" = "42__wq_prefs", with a double underscore.
        if (!StringUtils.isNotBlank(user.profile)) return names + PREFS_SUFFIX;

        // Only the exact profile "general_child" gets the child bucket; the other checks use
        // contains and run in order, so a profile containing both "general_aged" and
        // "general_women" lands in general_aged, "general_women_x" for uid 42 gives
        // "42_general_women_wq_prefs", and any other non-blank profile falls into general_men.
        if ("general_child".equals(user.profile)) {
            names += "general_child";
        } else {
            if (user.profile.contains("general_aged")) {
                names += "general_aged";
            } else if (user.profile.contains("general_women")) {
                names += "general_women";
            } else {
                names += "general_men";
            }
        }
        names += PREFS_SUFFIX;
        return names;
    }

    /**
     * A null profile takes the adult prefix because equals(null) is false; key "volume" becomes
     * "type_child_volume" only for the exact child profile. Inside the shared sid-user file this
     * prefix is what keeps child and adult values apart.
     */
    private static String getTypedKey(UserInfo user, String key) {
        String prefix = "general_child".equals(user.profile) ? TYPE_CHILD_PREFIX : TYPE_ADULT_PREFIX;
        return prefix + key;
    }

    /**
     * Example: uid 42 with a non-child profile and key "synced" gives "42_type_adult_synced".
     * Reads user.uid and user.profile, so user must not be null.
     */
    private static String getUserScopedKey(UserInfo user, String key) {
        String prefix = "general_child".equals(user.profile) ? TYPE_CHILD_PREFIX : TYPE_ADULT_PREFIX;
        return user.uid + "_" + prefix + key;
    }

    /**
     * Stored in the PREFS_NAME file, independent of any user; an empty string means it was never
     * set.
     */
    public static String getAppProfile() {
        return getPrefString("app_profile", "");
    }

    public static void setAppProfile(String profile) {
        putPrefString("app_profile", profile);
    }

    public static String getPreProfile() {
        return getPrefString("flag_pre_profile", "");
    }

    public static void setPreProfile(String profile) {
        putPrefString("flag_pre_profile", profile);
    }

    public static String getAppStoreName() {
        return getPrefString("app_store_name", "");
    }

    public static void setAppStoreName(String storeName) {
        putPrefString("app_store_name", storeName);
    }

    /**
     * The sync file does not depend on isSidUser or the profile bucket: only the uid and the child
     * or adult prefix separate values, and a missing key reads as false.
     */
    public static boolean getSyncBoolean(UserInfo user, String key) {
        String prefsKey = getUserScopedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(SYNC_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(prefsKey, false);
    }

    /**
     * Uses the same key derivation as getSyncBoolean, so a value written here is read back there
     * as long as the uid and child-or-adult status are unchanged.
     */
    public static void putSyncBoolean(UserInfo user, String key, boolean value) {
        String prefsKey = getUserScopedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(SYNC_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(prefsKey, value);
        edit.commit();
    }

    public static void putSyncString(UserInfo user, String key, String value) {
        String prefsKey = getUserScopedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(SYNC_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(prefsKey, value);
        edit.commit();
    }

    /**
     * A missing key reads as an empty string, so an empty stored value and no value look the same.
     */
    public static String getSyncString(UserInfo user, String key) {
        String prefsKey = getUserScopedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(SYNC_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(prefsKey, "");
    }

    /**
     * Returns the commit result, so false means the removal could not be written.
     */
    public static boolean removeSyncValue(UserInfo user, String key) {
        String prefsKey = getUserScopedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(SYNC_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.edit().remove(prefsKey).commit();
    }

    /**
     * Kept per profile file under the typed key, for example "type_adult_flag_not_down_load_pl"; a
     * null user or a missing value reads as an empty string.
     */
    public static String getNotDownloadPl(UserInfo user) {
        return getProfileString(user, FLAG_NOT_DOWN_LOAD_PL_KEY, "");
    }

    public static void setNotDownloadPl(UserInfo user, String value) {
        putProfileString(user, FLAG_NOT_DOWN_LOAD_PL_KEY, value);
    }

    public static String getNotDownloadTopic(UserInfo user) {
        return getProfileString(user, FLAG_NOT_DOWN_LOAD_TOPIC_KEY, "");
    }

    public static void setNotDownloadTopic(UserInfo user, String value) {
        putProfileString(user, FLAG_NOT_DOWN_LOAD_TOPIC_KEY, value);
    }

    /**
     * PREFS_NAME file, shared by all users; the getter here and the one in NetworkUtils read the
     * same file.
     */
    public static String getPrefString(String prefsKey, String defValue) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(prefsKey, defValue);
    }

    public static void putPrefString(String prefsKey, String value) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(prefsKey, value);
        edit.commit();
    }

    /**
     * A null user returns defValue without opening any preferences file.
     */
    public static String getProfileString(UserInfo user, String key, String defValue) {
        if (user == null) return defValue;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString(prefsKey, defValue);
    }

    /**
     * A null user makes this a silent no-op, so the caller cannot tell that nothing was stored.
     */
    public static void putProfileString(UserInfo user, String key, String value) {
        if (user == null) return;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(prefsKey, value);
        edit.commit();
    }

    /**
     * Each key holds one type: reading it back with a getter of another type, such as getPrefInt
     * on a key written here, throws ClassCastException from SharedPreferences instead of returning
     * the default.
     */
    public static void putPrefLong(String prefsKey, long value) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(prefsKey, value);
        edit.commit();
    }

    public static long getPrefLong(String prefsKey, long defValue) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(prefsKey, defValue);
    }

    /**
     * Writes to the same file and typed key that getProfileLong reads, so both must be called with
     * the same user state for the value to be found.
     */
    public static void putProfileLong(UserInfo user, String key, long value) {
        if (user == null) return;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(prefsKey, value);
        edit.commit();
    }

    public static long getProfileLong(UserInfo user, String key, long defValue) {
        if (user == null) return defValue;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getLong(prefsKey, defValue);
    }

    /**
     * Ints share the key space of the PREFS_NAME file with the other types, so reusing a key name
     * for another type replaces the stored value.
     */
    public static void putPrefInt(String prefsKey, int value) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(prefsKey, value);
        edit.commit();
    }

    public static int getPrefInt(String prefsKey, int defValue) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(prefsKey, defValue);
    }

    public static void putProfileInt(UserInfo user, String key, int value) {
        if (user == null) return;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(prefsKey, value);
        edit.commit();
    }

    public static int getProfileInt(UserInfo user, String key, int defValue) {
        if (user == null) return defValue;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getInt(prefsKey, defValue);
    }

    public static void putPrefBoolean(String prefsKey, boolean value) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(prefsKey, value);
        edit.commit();
    }

    /**
     * Also backs NetworkUtils.isMobileDownloadAllowed through SWITCH_MOBILE_DOWNLOAD_KEY.
     */
    public static boolean getPrefBoolean(String prefsKey, boolean defValue) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(prefsKey, defValue);
    }

    public static void putProfileBoolean(UserInfo user, String key, boolean value) {
        if (user == null) return;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(prefsKey, value);
        edit.commit();
    }

    public static boolean getProfileBoolean(UserInfo user, String key, boolean defValue) {
        if (user == null) return defValue;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(prefsKey, defValue);
    }

    /**
     * Returns the commit result of the removal from the PREFS_NAME file.
     */
    public static boolean removePref(String prefsKey) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.edit().remove(prefsKey).commit();
    }

    /**
     * Checks presence only, whatever type is stored under the key.
     */
    public static boolean hasPref(String prefsKey) {
        SharedPreferences preferences = Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.contains(prefsKey);
    }

    /**
     * Returns false both for a null user and for a failed commit, so false alone does not say
     * which happened.
     */
    public static boolean removeProfileValue(UserInfo user, String key) {
        if (user == null) return false;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.edit().remove(prefsKey).commit();
    }

    /**
     * Only looks in the user's current file under the current child-or-adult prefix; a value saved
     * under another profile bucket is not seen.
     */
    public static boolean hasProfileValue(UserInfo user, String key) {
        if (user == null) return false;
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.contains(prefsKey);
    }

    // 无user为空判断
    public static void putProfileStringUnchecked(UserInfo user, String key, String value) {
        // getPrefsName reads user.isSidUser() first, so a null user throws NullPointerException
        // here before anything is written.
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(prefsKey, value);
        edit.commit();
    }

    // 无user为空判断
    public static String getProfileStringUnchecked(UserInfo user, String key, String defValue) {
        // Same file and key rules as getProfileString; a null user throws NullPointerException
        // here instead of returning defValue.
        String prefsName = getPrefsName(user);
        String prefsKey = getTypedKey(user, key);
        SharedPreferences preferences = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString(prefsKey, defValue);
    }
	
}
