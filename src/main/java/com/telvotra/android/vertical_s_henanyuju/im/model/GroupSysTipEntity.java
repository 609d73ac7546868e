/*
 * Gson-exposed group system tip: ids for the tip, the user, the main user and the group, plus a
 * type and message text.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

public class GroupSysTipEntity {

    @Expose
    public String id;
    @Expose
    public String uid;
    @Expose
    public String type;
    @Expose
    public String msg;
    @Expose
    public String mainUid;
    @Expose
    public String groupId;
}
