package unnamed;

/**
 * The app's fixed configuration: its names for the server and for files, the distribution channel,
 * and the switches of the build (from AppBuildConfig).
 */
public class AppConfig {

	/**
	 * The lower-case names are aliases of the same values. Changing APP_NAME also changes appKey,
	 * FILE_NAME and pid.
	 */
	public static final String PACKAGE_NAME = AppBuildConfig.APPLICATION_ID;
	public static final String packageName = PACKAGE_NAME;

	/** The app's name towards the server. */
	public static final String APP_NAME = "vertical_s_henanyuju";
	public static final String appName = APP_NAME;
	public static final String appKey = APP_NAME;
	public static final String FILE_NAME = APP_NAME;
	public static final String pid = APP_NAME;

	public static final String PLATFORM = "android";
	public static final String platform = PLATFORM;

	/** The distribution channel; it also names the app's folder on the storage. */
	public static final String channel = "official";
	/**
	 * The partner value and the folder suffix all follow channel. Changing it moves the app's
	 * folder on the storage.
	 */
	public static final String umengChannel = channel;
	public static final String PARTNER = channel;
	public static final String APP_DIR_SUFFIX = channel;

	/** The content profile this build serves first, and the topics it likes on first start. */
	public static final String appSource = "general_video";
	public static final String likeIds = "";

	/**
	 * This ends with a dot, so an action reads "<package>.<name>".
	 */
	public static final String ACTION_PREFIX = PACKAGE_NAME + ".";

	/**
	 * This comes from the build. isRelease is always its opposite.
	 */
	public static final boolean DEBUG = AppBuildConfig.DEBUG_MODE;
	public static final boolean debug = DEBUG;
	public static final boolean isDebug = DEBUG;
	public static final boolean isRelease = !DEBUG;

	public static final boolean loggingEnabled = AppBuildConfig.ANALYTICS_ENABLED;
	public static final boolean umengEnabled = AppBuildConfig.STATS_ENABLED;
	public static final boolean logDisabled = false;

	public static final boolean adEnabled = true;
	public static final boolean splashEnabled = true;
	/** "0110" enters without the first start's splash ad. */
	public static final String splashMode = "";

	/**
	 * The host the event log is posted to.
	 */
	public static String getBaseUrl() {
		// The URL is fetched from UrlConfig on each call and is not kept here.
		return UrlConfig.getInstance().getStatUrl();
	}
}
