// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the configuration the Android service
// starts with.
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpServiceConfiguration;

public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {
}
