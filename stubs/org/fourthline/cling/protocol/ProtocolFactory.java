// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the protocol factory type handed to
// the router.
package org.fourthline.cling.protocol;

public class ProtocolFactory {
}
