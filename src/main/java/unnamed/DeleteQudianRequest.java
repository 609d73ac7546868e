/*
 * Deletes one of the user's own qudian entries, identified by the Snap's qudianId, and tells a
 * QudianDeleteListener on success. Failure toasts depend on whether the network is connected at
 * the moment of failure.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

public class DeleteQudianRequest extends ObjectRequest {

	private Snap snap;
	private Context context;
	private QudianDeleteListener listener;
	public DeleteQudianRequest(Context context,Snap snap,QudianDeleteListener listener){
		this.snap = snap;
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected void onSuccess(Object obj) {
		handleResult((ResultInfoContent)obj);
	}
	

	@Override
	protected ArrayMap<String, String> getPostParams() {
		ArrayMap<String, String> params = CommonParams2.createParams();
		// A null snap or a blank qudianId leaves the id out, so only the common parameters are
		// posted.
		if(snap != null && StringUtils.isNotBlank(snap.qudianId)){
			params.put("qudianId", snap.qudianId);
		}
		return params;
	}
	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().deleteMyQudianUrl;
	}

	@Override
	protected void onAuthFailure(int errorCode) {
		// Auth failure and error share the same two messages, chosen by
		// NetworkUtils.isNetworkConnected.
		if(NetworkUtils.isNetworkConnected(context)){
			ListUtils.showToast("删除趣点失败，请稍后重试");
		}else{
			ListUtils.showToast("网络未连接");
		}
	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
		if(NetworkUtils.isNetworkConnected(context)){
			ListUtils.showToast("删除趣点失败，请稍后重试");
		}else{
			ListUtils.showToast("网络未连接");
		}
	}
	
	/**
	 * A null result is ignored with no toast. When success is false, the server msg is shown if
	 * present, else the network-dependent text. On success the listener gets the snap passed to
	 * the constructor.
	 */
	protected void handleResult(ResultInfoContent qudianDeleteContent){
		if(qudianDeleteContent != null){
			if(qudianDeleteContent.success){
				if(listener != null){
					listener.onDeleted(snap);
				}
			}else{
				if(StringUtils.isNotBlank(qudianDeleteContent.msg)){
					ListUtils.showToast(qudianDeleteContent.msg);
				}else{
					if(NetworkUtils.isNetworkConnected(context)){
						ListUtils.showToast("删除趣点失败，请稍后重试");
					}else{
						ListUtils.showToast("网络未连接");
					}
				}
			}
		}
		
	}

	public interface QudianDeleteListener  {
		void onDeleted(Snap snap);
	}
}
