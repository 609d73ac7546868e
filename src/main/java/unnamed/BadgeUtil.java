/*
 * Keeps a badge counter in preferences and pushes it to the home-screen launcher. updateBadge
 * increments the stored count and sends it through one of five launcher-specific mechanisms chosen
 * by Build.MANUFACTURER; on any other manufacturer only the counter changes. resetBadge stores -1
 * and then calls updateBadge, so the value pushed after a reset is 0. Every mechanism names
 * LaunchActivity as the badged component.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telvotra.android.vertical_s_henanyuju.ui.LaunchActivity;

import java.lang.reflect.Field;

/**
 * App BadgeUtil for some launchers.
 */
public class BadgeUtil {

    public static void resetBadge(Context context){
        // The stored -1 plus the increment in updateBadge gives 0, so the launcher is sent "0".
        PrefsHelper.putPrefInt("flag_push_number", -1);
        updateBadge(context);
    }

    /**
     * 角标计数加一，并按厂商更新桌面角标
     */
    public static synchronized void updateBadge(Context context) {
        try {
            // The read, increment and write happen inside the synchronized method, so two
            // concurrent pushes cannot both read the same count.
            int pushNum = PrefsHelper.getPrefInt("flag_push_number", 0);
            int badgeCount = pushNum + 1;
            PrefsHelper.putPrefInt("flag_push_number", badgeCount);
            String strCount = String.valueOf(badgeCount);
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                setMiuiBadge(context, strCount);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                setSamsungBadge(context, strCount);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
                setSonyBadge(context, strCount);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
                setHtcBadge(context, strCount);
            }else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {
                setLgBadge(context, strCount);
            }
        }catch (Exception e){
            // Errors as well as exceptions are caught, so a launcher call that fails on a device
            // is only logged.
            Logger.log(e);
        } catch (Error error){
            Logger.log(error);
        }
    }

    /**
     * First sets the messageCount field, by reflection, on a vendor notification class. Any
     * exception, such as the class being absent, falls back to a message-update broadcast naming
     * the component as package/class; a count of "0" is sent as empty text.
     */
    private static void setMiuiBadge(Context context, String strCount) {
        try {
            Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance(); 
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, Integer.valueOf(strCount));
        } catch (Exception e) {
            Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + LaunchActivity.class.getName());
            localIntent.putExtra("android.intent.extra.update_application_message_text", "0".equals(strCount) ? "" : strCount);
            context.sendBroadcast(localIntent);
        }
    }

    private static void setSamsungBadge(Context context, String strCount) {
        Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The count goes as an Integer here, while setLgBadge sends the same action with a String.
        localIntent.putExtra("badge_count", Integer.valueOf(strCount));
        localIntent.putExtra("badge_count_package_name", context.getPackageName());
        localIntent.putExtra("badge_count_class_name", LaunchActivity.class.getName());
        context.sendBroadcast(localIntent);
    }

    private static void setSonyBadge(Context context, String strCount) {
        Intent localIntent = new Intent();
        // False for "0", so a zero count hides the badge.
        localIntent.putExtra("com.sonyericsson.home.intent.extra.bigBadge.SHOW_MESSAGE", !"0".equals(strCount));
        localIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra("com.sonyericsson.home.intent.extra.bigBadge.ACTIVITY_NAME", LaunchActivity.class.getName());
        localIntent.putExtra("com.sonyericsson.home.intent.extra.bigBadge.MESSAGE", strCount);
        localIntent.putExtra("com.sonyericsson.home.intent.extra.bigBadge.PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(localIntent);
    }

    private static void setHtcBadge(Context context, String strCount) {
        // The count is sent as a String extra.
        Intent localIntent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        localIntent.putExtra("packagename", LaunchActivity.class.getName());
        localIntent.putExtra("count", strCount);
        context.sendBroadcast(localIntent);
    }

    private static void setLgBadge(Context context, String strCount){
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", LaunchActivity.class.getName());
        intent.putExtra("badge_count", strCount);
        context.sendBroadcast(intent);
    }
}
