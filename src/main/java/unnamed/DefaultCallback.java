/*
 * Gives ObjectRequest empty error, auth-failure and success handlers, so subclasses override only
 * the callbacks they need.
 */
package unnamed;

import com.android.volley.VolleyError;

public abstract class DefaultCallback<T> extends ObjectRequest<T> {

    @Override
    protected void onError(int statusCode, VolleyError error) {

    }

    @Override
    protected void onAuthFailure(int code) {

    }

    @Override
    protected void onSuccess(T data) {

    }
}
