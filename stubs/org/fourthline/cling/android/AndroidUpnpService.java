// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the interface of the binder that the
// UPnP service hands to bound clients.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
