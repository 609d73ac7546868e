// Stand-in for the old WeChat SDK (not served by Maven Central): plays the WeChat app on this device. sendReq answers
// at once by starting the app's <package>.wxapi.WXEntryActivity with the answer, as WeChat does, and handleIntent
// reads it back into a BaseResp for the activity. A sign-in answers with an auth code made here; a pay answer says
// unpaid unless a test called WXAPIFactory.setPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Keeps the app id from registerApp; sendReq refuses every request until that id is set, and
 * records each answered request in WXAPIFactory for tests.
 */
class StandInWXAPI implements IWXAPI {

    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_TRANSACTION = "wx_standin_transaction";
    private static final String EXTRA_CODE = "wx_standin_auth_code";
    private static final String EXTRA_STATE = "wx_standin_auth_state";

    private final Context context;

    private String appId;

    StandInWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true in this stub, whereas the real SDK reports whether WeChat is installed.
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        // Always true here; the real SDK checks whether the installed WeChat supports the API.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (TextUtils.isEmpty(appId) || req == null) {
            return false;
        }
        Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(WXAPIFactory.EXTRA_COMMAND, req.getType());
        answer.putExtra(EXTRA_TRANSACTION, req.transaction);
        answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (req instanceof SendAuth.Req) {
            answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            if (share.message == null || share.message.mediaObject == null
                    || TextUtils.isEmpty(share.message.mediaObject.webpageUrl)) {
                return false;
            }
        } else {
            // Any other request, a pay request included, is refused here, whereas the real SDK
            // passes it on to WeChat.
            return false;
        }
        WXAPIFactory.lastRequest = req;
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(WXAPIFactory.EXTRA_COMMAND)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(WXAPIFactory.EXTRA_COMMAND, 0)) {
        case ConstantsAPI.COMMAND_SENDAUTH:
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
            break;
        case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
            resp = new SendMessageToWX.Resp();
            break;
        case ConstantsAPI.COMMAND_PAY_BY_WX:
            resp = new PayResp();
            break;
        default:
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (resp instanceof PayResp) {
            resp.errCode = WXAPIFactory.paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
        }
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    private static class PayResp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_PAY_BY_WX;
        }
    }
}
