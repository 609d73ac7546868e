/*
 * Gson response with a list of BillRecord entries, an int last_pos and a success flag.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.live.model.BillRecord;

import java.util.List;

import unnamed.BaseResponse;

public class BillContent extends BaseResponse {

    @Expose
    public List<BillRecord> bills;
    @Expose
    public int last_pos;
    @Expose
    public boolean success;
}
