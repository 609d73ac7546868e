// Stand-in for the GDT ads SDK (not served by Maven Central): whether an app-download ad asks before downloading.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
