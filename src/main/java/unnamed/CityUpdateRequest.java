/*
 * Posts the given GPS city, longitude and latitude, with the common parameters, to the location
 * update URL. submit starts the request, and a successful reply goes to handleResult, which is
 * empty here and may be overridden.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.support.v4.util.ArrayMap;

/**
 * @ClassName: CityUpdateRequest.
 * @Description: 更新城市请求块.
 */
public class CityUpdateRequest extends TextRequest {

    private String city;
    private String longitude;
    private String latitude;

    public CityUpdateRequest(String city, String longitude, String latitude) {
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().updateLocationUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        // The three location values are put after the common parameters, so ArrayMap.put replaces
        // any common entry that has the same key.
        ArrayMap<String, String> params = CommonParams2.createParams();
        params.put("gpsCity", city);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        return params;
    }

    @Override
    protected void onError(int errorCode, VolleyError error) {

    }

    @Override
    protected void onAuthFailure(int errorCode) {

    }

    @Override
    protected void onSuccess(String result) {
        handleResult(result);
    }

    /**
     * Empty hook; a subclass overrides it to act on the raw reply text.
     */
    protected void handleResult(String result) {
    }

    public void submit() {
        start(1);
    }

}
