// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the network router. The stand-in
// network is in-process (see org.fourthline.cling.standin), so the router opens no sockets.
package org.fourthline.cling.transport;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.protocol.ProtocolFactory;

public class RouterImpl implements Router {

    protected final UpnpServiceConfiguration configuration;
    protected final ProtocolFactory protocolFactory;

    public RouterImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
    }
}
