package com.telvotra.android.vertical_s_henanyuju;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's default shadows of TabActivity, TabHost and TabSpec hand out a detached TabHost that never
 * starts the tab activities. The first three shadows here replace them and shadow nothing, so the framework's
 * own TabActivity, TabHost and LocalActivityManager run (all four are named in robolectric.properties).
 */
public class RealTabs {

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** No SDK sandbox here: LocalActivityManager's launch skips the sandbox check, which Robolectric cannot answer. */
    @Implements(className = "com.android.sdksandbox.flags.FeatureFlagsImpl", isInAndroidSdk = false)
    public static class NoSandboxFlags {
        /**
         * Answering false here keeps LocalActivityManager's launch away from the SDK sandbox path.
         */
        @Implementation
        protected boolean sandboxActivitySdkBasedContext() {
            return false;
        }
    }
}
