// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the position of the current track
// ("H:MM:SS" strings).
package org.fourthline.cling.support.model;

/**
 * Keeps only two of Cling's PositionInfo fields.
 */
public class PositionInfo {

    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }
}
