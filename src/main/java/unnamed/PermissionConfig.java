/*
 * Four permission name strings. Three add a permission suffix after the application id and one
 * adds the id after a GetuiService prefix, so all four must be edited if APPLICATION_ID changes.
 */
package unnamed;

public final class PermissionConfig {
    public static final class Permissions {
        public static final String C2D_MESSAGE = "com.telvotra.android.vertical_s_henanyuju.permission.C2D_MESSAGE";
        public static final String PUSH_MESSAGE_PERMISSION = "com.telvotra.android.vertical_s_henanyuju.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.telvotra.android.vertical_s_henanyuju.permission.MIPUSH_RECEIVE";
        public static final String GETUI_SERVICE = "getui.permission.GetuiService.com.telvotra.android.vertical_s_henanyuju";
    }
}
