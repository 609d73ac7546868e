// Stand-in for the old Tencent IM SDK (not served by Maven Central): a voice element, kept as a local file; getSound reads
// that file and answers on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class TIMSoundElem extends TIMElem {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void getSound(final TIMValueCallBack<byte[]> callBack) {
        byte[] data = null;
        String error = "no sound file";
        if (path != null && new File(path).isFile()) {
            try {
                data = Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        final byte[] sound = data;
        final String desc = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sound != null) {
                    callBack.onSuccess(sound);
                } else {
                    callBack.onError(6001, desc);
                }
            }
        });
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
