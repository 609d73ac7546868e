/*
 * Response base adding an int loadType and a needLocate flag, neither marked @Expose.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import unnamed.BaseResponse;

public abstract class AbstractPlayCardContent extends BaseResponse {
    public int loadType;
    public boolean needLocate;
}
