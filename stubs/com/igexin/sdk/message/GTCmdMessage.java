// Stand-in for the Getui push SDK (not served by Maven Central): the answer to a push command (the stand-in sends none).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
