// Stand-in for the old Tencent IM SDK (not served by Maven Central): a voice element. No voice is ever sent or
// stored here, so it has no local file and getSound answers an error on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

public class TIMSoundElem extends TIMElem {

    public String getPath() {
        return null;
    }

    public void getSound(final TIMValueCallBack<byte[]> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(6001, "no sound file");
            }
        });
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
