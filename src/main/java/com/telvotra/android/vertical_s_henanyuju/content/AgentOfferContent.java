/*
 * Gson response listing broker Anchors with their count and a remarks string. It also carries a
 * renewals flag, the int amounts min, exchange, consume and surplus, last_pos, and a success flag.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;

import java.util.List;

import unnamed.BaseResponse;

public class AgentOfferContent extends BaseResponse {

    @Expose
    public List<Anchor> brokers;
    @Expose
    public String remarks;
    @Expose
    public boolean renewals;
    @Expose
    public int brokerCount;
    @Expose
    public int min;
    @Expose
    public int exchange;
    @Expose
    public int consume;
    @Expose
    public int surplus;
    @Expose
    public int last_pos;
    @Expose
    public boolean success;
}
