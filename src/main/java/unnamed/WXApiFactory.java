/*
 * Wraps the WeChat SDK: creates and registers an IWXAPI with the app id from resources, checks
 * that WeChat is installed and supports the API, shares a web page with a thumbnail, and starts a
 * login authorization request. Each send builds a fresh API through createApi. A failed send shows
 * a toast and broadcasts "action_share_fail". An exception while sharing only broadcasts and logs,
 * and a null icon reports nothing.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belvilor.android.framework.Application;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

public class WXApiFactory {
	/**
	 * A new API object is created and registered on every call; nothing is cached.
	 */
	public static IWXAPI createApi() {
		IWXAPI api = WXAPIFactory.createWXAPI(Application.getContext(),
				Application.getContext().getString(R.string.weixin_appid), false);
		api.registerApp(Application.getContext().getString(R.string.weixin_appid));
		return api;
	}
	
	/**
	 * Toasts which step is missing and returns false; returns true only when WeChat is installed
	 * and supports the API.
	 */
	public static boolean isWeChatAvailable() {
		IWXAPI api = createApi();
		if (!api.isWXAppInstalled()) {
			ListUtils.showToast(WaquApplication.getInstance(), "请安装微信!", 0);
		} else if (!api.isWXAppSupportAPI()) {
			ListUtils.showToast(WaquApplication.getInstance(), "请升级微信!", 0);
		} else {
			return true;
		}
		return false;
	}
	
	public static boolean sendToWechat(String title, Bitmap iconBitmap, String description, String url, boolean share2Friend) {
	    // A null icon returns false with no toast or broadcast, so the caller gets no other
	    // signal.
	    if (iconBitmap == null) {
            return false;
	    }
	    
		try {
			WXWebpageObject wa = new WXWebpageObject();
	        wa.webpageUrl = url;
	        
			//构建一个WXMediaMessage对象
	        WXMediaMessage msg = new WXMediaMessage(wa);
	        
	        msg.title = title;
	        // The thumbnail is scaled to 150×150 px regardless of the source's aspect ratio, with
	        // filtering on.
	        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, 150, 150, true);
            msg.setThumbImage(iconBitmap);
            msg.description = description;
	        
	        //发送网页到微信
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        // share2Friend true targets the timeline; false targets a single chat session.
	        req.scene = share2Friend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	        // 调用api接口发送数据到微信
	        boolean result = createApi().sendReq(req);
	        if (!result) {
	            ListUtils.showToast(WaquApplication.getInstance(), "请安装微信或升级微信", 0);
	            WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
	        }
	        return result;
		} catch (Exception e) {
            // Exceptions broadcast the failure and are logged, but show no toast.
            WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
		    Logger.logError(e);
		}
		return false;
	}
	
	public static void sendAuthRequest() {
		SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access; the state string is sent with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "app_auth";
        if (!createApi().sendReq(req)) {
            WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
            ListUtils.showToast(WaquApplication.getInstance(), "请安装微信或升级微信", 0);
        }
	}
}
