/*
 * Response to a seat action, giving success, msg, a showType string and the affected SeatMember.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.live.model.SeatMember;

import unnamed.BaseResponse;

public class OnLineSeatActionContent extends BaseResponse {

    /**
     * Seat action type strings such as onMic and offMic; any comparison against them is an exact,
     * case-sensitive match.
     */
    public static final String TYPE_ONMIC = "onMic";
    public static final String TYPE_OFFMIC = "offMic";
    public static final String TYPE_BAN = "ban";
    public static final String TYPE_UNBAN = "unban";

    @Expose
    public boolean success;

    @Expose
    public String msg;

    @Expose
    public String showType;

    @Expose
    public SeatMember info;

}
