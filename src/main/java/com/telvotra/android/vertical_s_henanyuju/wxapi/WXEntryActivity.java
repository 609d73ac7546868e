/*
 * Receives WeChat SDK callbacks for login and sharing, turns each one into an app-wide broadcast,
 * and then closes. onCreate and onNewIntent both pass the launching intent to an IWXAPI made by
 * WXApiFactory, and that API calls back onReq or onResp on this activity. A successful SendAuth
 * response broadcasts the auth code under "code", and any other success broadcasts share success.
 * Any non-OK code maps to login cancel or share fail, depending on whether the response is a
 * SendAuth.Resp.
 */
package com.telvotra.android.vertical_s_henanyuju.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.LaunchActivity;

import unnamed.Logger;
import unnamed.WXApiFactory;

/**
 * 描述:微信接口回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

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
		// setIntent makes getIntent() return the newest callback intent instead of the one that
		// first created this reused activity.
		setIntent(intent);
        // api is assigned in onCreate, so this depends on onCreate having run before a new intent
        // arrives.
        api.handleIntent(intent, this);
	}
   	
    @Override
	public void onReq(BaseReq req) { 
    	Logger.debug("-------weixin------a");
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			// A message request from WeChat opens the launch screen and finishes this activity;
			// other request types leave it open.
			startActivity(new Intent(this, LaunchActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
    	Logger.debug("------微信返回-----");
		// Every case ends in finish(), so this activity closes after any error code.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(resp instanceof SendAuth.Resp){
				Intent intent = new Intent("action_wx_login_success");
				// Only the login-success broadcast is limited to this app's package; the cancel
				// and share broadcasts are sent without a package.
				intent.setPackage(getPackageName());
				intent.putExtra("code", ((SendAuth.Resp) resp).code);
				WaquApplication.getInstance().sendBroadcast(intent);
			}else{
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Logger.debug("-----微信分享失败------sd");
			if(resp instanceof SendAuth.Resp){
				Intent intent = new Intent("action_wx_login_cancel");
				WaquApplication.getInstance().sendBroadcast(intent);
			}else{
				Logger.debug("-----微信分享失败------");
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
			}
			finish();
			break;
		default:
			Logger.debug("-----微信分享失败------sd");
			// A failed auth response in the default case is reported like a cancelled login.
			if(resp instanceof SendAuth.Resp){
				WaquApplication.getInstance().sendBroadcast(new Intent("action_wx_login_cancel"));
			}else{
				Logger.debug("-----微信分享失败------");
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
			}
			finish();
			break;
		}
	}
}
