/*
 * Singleton that owns two Volley queues: a default queue for ordinary requests and a multipart
 * queue, built on MultipartHttpStack, for MultipartRequest. Async callers add tagged requests and
 * can cancel them by tag. fetchStringSync and postStringSync block on a RequestFuture until a
 * string reply arrives.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 网络请求队列管理类，
 */
public class RequestManager {

    private static RequestManager instance;
    private RequestQueue defaultQueue;
    private RequestQueue customQueue;

    private RequestManager() {
        // The default queue is built eagerly here; getDefaultQueue still rebuilds it if it is
        // null.
        defaultQueue = Volley.newRequestQueue(Application.getInstance());
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private RequestQueue getDefaultQueue() {
        if (defaultQueue == null) {
            synchronized (RequestManager.class) {
                if (defaultQueue == null) {
                    defaultQueue = Volley.newRequestQueue(Application.getInstance());
                }
            }
        }
        return defaultQueue;
    }

    /**
     * Created on first multipart use, without the class lock that getDefaultQueue uses.
     */
    private RequestQueue getCustomQueue() {
        if (customQueue == null) {
            customQueue = Volley.newRequestQueue(Application.getInstance(), new MultipartHttpStack());
        }
        return customQueue;
    }

    public <T> void addRequest(Request<T> request) {
        getDefaultQueue().add(request);
    }

    public <T> void addTaggedRequest(Request<T> request, String tag) {
        request.setTag(tag);
        addRequest(request);
    }

    /**
     * Cancels only on the default queue; multipart requests need cancelAllRequests.
     */
    public void cancelRequests(Object tag) {
        if (defaultQueue != null) {
            defaultQueue.cancelAll(tag);
        }
    }

    /**
     * 添加MultipartRequest对象到请求队列
     *
     * @param request MultipartRequest
     */
    public void addMultipartRequest(MultipartRequest request) {
        getCustomQueue().add(request);
    }

    /**
     * 添加带tag标记的MultipartRequest对象到请求队列
     *
     * @param request MultipartRequest
     * @param tag     String
     */
    public void addTaggedMultipartRequest(MultipartRequest request, String tag) {
        request.setTag(tag);
        addMultipartRequest(request);
    }

    /**
     * 取消指定tag标记的所有请求
     *
     * @param tag String
     */
    public void cancelAllRequests(Object tag) {
        if (defaultQueue != null) {
            defaultQueue.cancelAll(tag);
        }
        if (customQueue != null) {
            customQueue.cancelAll(tag);
        }
    }

    /**
     * Blocks the calling thread until the GET finishes and returns the body, or returns null if
     * the wait is interrupted or the request fails. Volley delivers results on the main thread, so
     * calling this there would never return; call it from a background thread.
     */
    public String fetchStringSync(String url) {
        RequestFuture future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future) {
            //先添加请求的公参
            @Override
            public Map<String, String> getHeaders() {
                // Only the session token is sent here; the BaseRequest header hooks do not apply.
                Map<String, String> headers = new ArrayMap<String, String>();
                String token = getToken();
                if (!TextUtils.isEmpty(token)) {
                    headers.put("token", token);
                }
                return headers;
            }
        };

        addRequest(request);
        try {
            // The future is untyped, so the StringRequest's body is cast back to String.
            return (String) future.get();
        } catch (InterruptedException e) {
            Logger.log(e);
        } catch (ExecutionException e) {
            Logger.log(e);
        }
        return null;

    }
    /**
     * POST version of fetchStringSync: method 1 is Volley's POST, and params become the form body.
     * It blocks and returns null on failure in the same way.
     */
    public String postStringSync(final String url, final ArrayMap<String, String> params) {
        RequestFuture future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(1, url, future, future) {
            //先添加请求的公参
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new ArrayMap<String, String>();
                String token = getToken();
                if (!TextUtils.isEmpty(token)) {
                    headers.put("token", token);
                }
                return headers;
            }
        };

        addRequest(request);
        try {
            return (String) future.get();
        } catch (InterruptedException e) {
            Logger.log(e);
        } catch (ExecutionException e) {
            Logger.log(e);
        }
        return null;

    }

    /**
     * Returns null when the session throws, so callers leave the header out.
     */
    private String getToken() {
        String token = null;
        try {
            token = Session.getInstance().getUserInfo().token;
        } catch (SessionException e) {
            Logger.log(e.getMessage());
        }
        return token;
    }


}
