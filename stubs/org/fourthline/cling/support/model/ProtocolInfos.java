// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the protocols a device accepts or
// offers, from their comma-separated form.
package org.fourthline.cling.support.model;

import java.util.ArrayList;

/**
 * Entries stay plain strings, unlike Cling's parsed ProtocolInfo objects.
 */
public class ProtocolInfos extends ArrayList<String> {

    public ProtocolInfos(String s) {
        if (s != null) {
            for (String protocolInfo : s.split(",")) {
                if (protocolInfo.trim().length() > 0) {
                    add(protocolInfo.trim());
                }
            }
        }
    }
}
