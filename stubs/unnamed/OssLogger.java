// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// the SDK's debug log, written to Android's log once enabled.
package unnamed;

import android.util.Log;

public class OssLogger {

    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d("OSS", message);
        }
    }
}
