// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the configuration type of a UPnP
// service.
package org.fourthline.cling;

public interface UpnpServiceConfiguration {
}
