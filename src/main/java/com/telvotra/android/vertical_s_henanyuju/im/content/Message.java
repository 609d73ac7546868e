/*
 * Abstract base that wraps one TIMMessage for display. Subclasses supply getSummary, and this
 * class answers the sender, self, failed-send and removal questions by delegating to the wrapped
 * message. It also keeps a hasTime flag, computed against the previous message, and a free-form
 * desc string.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public abstract class Message {

    protected final String TAG = "Message";
    /**
     * Package-private and never assigned here. isSelf, isSendFail, getSender and setHasTime with a
     * non-null argument all dereference it, while remove checks it for null.
     */
    TIMMessage message;
    // 是否显示时间的标记
    private boolean hasTime;
    private String desc;

    /**
     * 获取消息内容
     *
     * @return 消息内容
     */
    public abstract String getSummary();

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 是否是自己发送的消息
     *
     * @return true 代表是自己, false 代表别人
     */
    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 删除消息
     */
    public void remove() {
        if (this.message != null) this.message.remove();
    }

    /**
     * 获取消息时间显示标记
     *
     * @return 消息时间显示标记
     */
    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 设置消息时间显示标记
     *
     * @param message 前一条消息
     */
    public void setHasTime(TIMMessage message) {
        if (message == null)
            this.hasTime = true;
        else
            this.hasTime = this.message.timestamp() - message.timestamp() > 5 * 60;
    }

    /**
     * 消息发送是否失败
     *
     * @return true：失败，false：成功
     */
    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 获取发送者
     *
     * @return 发送者的帐号
     */
    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
