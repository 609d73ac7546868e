/*
 * Fixed settings for a release build with debugging off: the application id, version code and
 * name, an update mode, and switches that turn analytics, push and stats on and the debug server
 * off.
 */
package unnamed;

public final class AppBuildConfig {
    public static final String APPLICATION_ID = "com.telvotra.android.vertical_s_henanyuju";
    public static final boolean DEBUG_MODE = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 65055;
    public static final String VERSION_NAME = "5.3.1";
    public static final boolean ANALYTICS_ENABLED = true;
    public static final boolean DEBUG_SERVER_ENABLED = false;
    public static final String UPDATE_MODE = "no_show";
    public static final boolean PUSH_ENABLED = true;
    public static final boolean STATS_ENABLED = true;
}
