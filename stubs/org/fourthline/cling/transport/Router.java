// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the network router type.
package org.fourthline.cling.transport;

/**
 * Declares none of Cling's Router methods.
 */
public interface Router {
}
