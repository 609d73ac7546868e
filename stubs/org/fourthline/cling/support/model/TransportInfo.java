// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the transport state of a renderer
// (STOPPED, PLAYING, PAUSED_PLAYBACK, NO_MEDIA_PRESENT).
package org.fourthline.cling.support.model;

/**
 * Unlike Cling's, takes a plain string and has no getter.
 */
public class TransportInfo {

    private final String currentTransportState;

    public TransportInfo(String currentTransportState) {
        this.currentTransportState = currentTransportState;
    }
}
