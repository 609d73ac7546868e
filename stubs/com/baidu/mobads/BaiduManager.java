// Stand-in for the Baidu mobile ads SDK (not served by Maven Central): start-up of the SDK, which the stand-in does
// not need.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

    private BaiduManager() {
    }

    public static void init(Context context) {
    }
}
