/*
 * Receives WeChat payment results and rebroadcasts them within the app's package as pay success,
 * cancel or fail actions, then closes. As in the login entry activity, onCreate and onNewIntent
 * hand the intent to the SDK, which calls onResp; onReq ignores all requests.
 */
package com.telvotra.android.vertical_s_henanyuju.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import unnamed.Logger;
import unnamed.WXApiFactory;

/**
 * 描述:微信支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        api = WXApiFactory.createApi();
        api.handleIntent(getIntent(), this);        
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {		
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.debug("onPayFinish, errCode = " + resp.errCode);
		// A response that is not a pay command sends no broadcast but still reaches finish()
		// below.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
            switch (resp.errCode){
                // A code of 0 becomes the success action and -2 the cancel action; any other code,
                // for example -1, falls to failure.
                case 0:
                    intent.setAction("action_wx_pay_success");
                    break;
                case -2:
                    intent.setAction("action_wx_pay_cancel");
                    break;
                default:
                    intent.setAction("action_wx_pay_fail");
                    break;
            }
			WaquApplication.getInstance().sendBroadcast(intent);
		}
		finish();
	}

}
