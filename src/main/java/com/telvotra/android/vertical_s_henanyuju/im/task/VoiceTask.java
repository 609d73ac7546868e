/*
 * Wraps three requests used by voice chat: reporting a chat line, donating a voice gift and ending
 * it. Each call builds its own request object with the common parameters plus call-specific
 * fields. Only the donate call reports back, through DonateVoiceListener. It sends every failure
 * path to a fixed or server-supplied toast followed by donateFail.
 */
package com.telvotra.android.vertical_s_henanyuju.im.task;

import android.support.v4.util.ArrayMap;

import com.telvotra.android.vertical_s_henanyuju.im.content.ImVoiceContent;

import unnamed.TextRequest;
import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.DefaultCallback;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

public class VoiceTask {

    /**
     * The result and any errors are ignored; lsid and content are sent on top of the common
     * parameters.
     */
    public void reportChat(final String lsid, final String content) {
        new TextRequest() {

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().recordChatUrl;
            }

            @Override
            protected void onSuccess(String response) {
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {

            }

            @Override
            protected void onAuthFailure(int errorCode) {

            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams2.createParams();
                params.put("lsid", lsid);
                params.put("content", content);
                return params;
            }
        }.start(1);
    }

    public void donateVoiceGift(final long voiceDurition, final String lsid, final DonateVoiceListener donateVoiceListener) {
        new ObjectRequest<ImVoiceContent>() {
            @Override
            protected void onSuccess(ImVoiceContent content) {
                // A null body, success being false or a missing imMsg all count as failure; a null
                // body gets the fixed message, and otherwise the server's msg is shown.
                if (content == null || !content.success || content.imMsg == null) {
                    ListUtils.showMessage(content == null ? "语音发送失败!蛙钻已退回" : content.msg);
                    if (donateVoiceListener != null) {
                        donateVoiceListener.donateFail();
                    }
                } else if (donateVoiceListener != null) {
                    donateVoiceListener.donateSucess(content);
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {
                ListUtils.showMessage("语音发送失败!蛙钻已退回");
                if (donateVoiceListener != null) {
                    donateVoiceListener.donateFail();
                }
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                ListUtils.showMessage("语音发送失败!蛙钻已退回");
                if (donateVoiceListener != null) {
                    donateVoiceListener.donateFail();
                }
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().donateVoiceUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> map = CommonParams2.createParams();
                map.put("lsid", lsid);
                // The duration is sent as its decimal string, so 12 becomes "12"; no unit
                // conversion happens here.
                map.put("voiceSeconds", String.valueOf(voiceDurition));
                return map;
            }
        }.start(1, ImVoiceContent.class);
    }

    public void endVoiceGift(final String voiceId, final String lsid) {

        // No success or error handler is overridden, so whatever DefaultCallback does by default
        // applies.
        new DefaultCallback<ImVoiceContent>() {

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> map = CommonParams2.createParams();
                // Nulls become empty strings, so the parameter map never holds a null value.
                map.put("voiceId", voiceId == null ? "" : voiceId);
                map.put("lsid", lsid == null ? "" : lsid);
                return map;
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().endVoiceGiftUrl;
            }

        }.start(1, ImVoiceContent.class);
    }

    /**
     * When a listener is given, each donate request calls exactly one of these two methods.
     */
    public interface DonateVoiceListener {
        public void donateSucess(ImVoiceContent content);

        public void donateFail();
    }


}
