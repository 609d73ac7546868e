/*
 * Callback pair reporting whether an image compression finished or failed.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer;

public interface CompressImageListener {
    void compressSuccess();

    void compressFail();
}
