// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the router of the Android service.
package org.fourthline.cling.android;

import android.content.Context;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.transport.RouterImpl;

public class AndroidRouter extends RouterImpl {

    /**
     * Ignores the context, which Cling's router uses to watch connectivity.
     */
    public AndroidRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, Context context) {
        super(configuration, protocolFactory);
    }

    public void release() {
        // The in-process network has no connectivity receiver or socket to give back.
    }
}
