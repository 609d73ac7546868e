/*
 * Builds the comma-separated "key:value" string of device, app and session details that
 * EventLogger sends as the "info" field with each upload. Subclasses supply the app name, version,
 * channel and MAC address. buildParams combines these with build, telephony, screen, preference
 * and session values, and getParams renders the result. The context must provide the telephony
 * service.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvilor.android.framework.session.Session;

public abstract class CommonParams {
	protected Context context;
	/**
	 * Preference key read in buildParams for the "ldns" value; a missing preference is sent as an
	 * empty value.
	 */
	public static final String LOCAL_DNS_IP = "local_dns_ip";
	
	public CommonParams(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}

	protected StringBuilder buildParams() {
		StringBuilder sb = new StringBuilder();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Pairs are separated by ',' and key and value by ':', so the free-text fields below have
		// '|', ',' and ':' stripped; for example, a model "A:B,C" is sent as "ABC".
		sb.append("ts:").append(System.currentTimeMillis());
		sb.append(",mac:").append(getMacAddress());
		sb.append(",sid:").append(AppInfo2.getSid());
		
		sb.append(",pt:").append(Build.MODEL.replaceAll("[\\|,:]", ""));
		sb.append(",ps:").append(Build.VERSION.SDK_INT);
		sb.append(",op:").append(tm.getNetworkOperator().replaceAll("[\\|,:]", ""));
		
		/**
		 * 部分手机获取分辨率会出现异常，未处理
		 */
		try {
			// ",dm:" is appended before the sizes are measured, so if measuring throws, the key
			// stays with whatever part was written and building continues.
			sb.append(",dm:").append(DensityUtils.getScreenWidth(context)).append("x").append(DensityUtils.getScreenHeight(context));
		} catch (Exception e) {
		}
		// A blank device id is sent as an empty value rather than skipped.
		sb.append(",did:").append(StringUtils.isBlank(tm.getDeviceId()) ? "" : tm.getDeviceId().replaceAll("[\\|,:]", ""));
		sb.append(",app:").append(getAppName());
		sb.append(",appv:").append(getAppVersion());
		sb.append(",pid:").append(AppConfig.pid);
		sb.append(",pkg:").append(AppConfig.packageName);
		
		// The profile pair appears only when the stored profile is non-empty.
		if(!TextUtils.isEmpty(PrefsHelper.getAppProfile())){
			sb.append(",profile:").append(PrefsHelper.getAppProfile());
		}
		
		sb.append(",density:").append(DensityUtils.getDensity(context));
		
		try {
			// The uid pair is added only when the session has user info; any exception while
			// reading it just omits the pair.
			if(Session.getInstance().getUserInfo() != null){
				sb.append(",uid:").append(Session.getInstance().getUserInfo().uid);
			}
		} catch (Exception e) {
		}
		
		sb.append(",ldns:").append(PrefsHelper.getPrefString(LOCAL_DNS_IP, ""));
		sb.append(",rp:").append(Session.getInstance().getRootPath());
		
		return sb;
	}

	public String getParams() {
		return buildParams().toString();
	}
	
	protected abstract String getAppName();
	
	protected abstract String getAppVersion();
	
	protected abstract String getChannel();
	
	protected abstract String getMacAddress();
	
}
