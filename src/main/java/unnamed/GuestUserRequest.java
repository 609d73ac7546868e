/*
 * Fetches guest account info and keeps it in two places: the static guestInfo field, and the
 * "flag_guest_user_info" preference as raw JSON. getGuestInfo refills the field from that
 * preference while the field is null, so the value survives a restart. isGuest compares a user id
 * with the cached guest id.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.store.model.GuestInfo;
import com.telvotra.android.vertical_s_henanyuju.content.GuestUserContent;

public class GuestUserRequest extends TextRequest {

    public static GuestInfo guestInfo;

    @Override
    protected void onError(int errorCode, VolleyError error) {

    }

    @Override
    protected void onAuthFailure(int errorCode) {

    }

    @Override
    protected void onSuccess(String result) {
        handleGuestResult(result);
    }

    /**
     * The reply is stored only when it parses into content with a non-null guest. A blank or
     * malformed reply leaves the previous cached value and preference as they were.
     */
    protected void handleGuestResult(String result) {
        if (StringUtils.isBlank(result)) {
            return;
        }
        try {
            GuestUserContent content = JsonUtils.fromJson(result, GuestUserContent.class);
            if (content != null && content.guest != null) {
                PrefsHelper.putPrefString("flag_guest_user_info", result);
                guestInfo = content.guest;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        // The URL carries only the default ApiParams on the guest info path.
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().guestInfoUrl);
    }

    public static GuestInfo getGuestInfo() {
        // The stored JSON is parsed only while the field is null and the preference is not blank.
        // Once filled, the field is returned without reading preferences again.
        if (guestInfo == null && !StringUtils.isBlank(PrefsHelper.getPrefString("flag_guest_user_info", ""))) {
            GuestUserContent content = JsonUtils.fromJson(PrefsHelper.getPrefString("flag_guest_user_info", ""), GuestUserContent.class);
            if (content != null && content.guest != null) {
                guestInfo = content.guest;
            }
        }
        return guestInfo;
    }

    public static boolean isGuest(String userId) {
        // Returns false when no guest info is known or its id is blank. A null userId also yields
        // false, because equals is called on the guest id.
        return getGuestInfo() != null && StringUtils.isNotBlank(getGuestInfo().id) && getGuestInfo().id.equals(userId);
    }
}
