/*
 * Requests the current user's profile from the user/PGC info URL with showPgc=false and merges the
 * reply into the session's UserInfo. For a non-sid user, nickname, avatar and tlsSig are
 * overwritten only when the reply has non-blank values. The counters, level, city, gender and
 * mobile-binding fields are always copied. The user is then saved through UserInfoDao, and the
 * lottery page address is stored in preferences. Whatever the session outcome, a positive notice
 * count is saved and message 109 is sent to the application handler.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UserInfoDao;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.PgcUserContent;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;

/**
 * @ClassName: PgcUserRequest.
 * @Description: 获取PGC用户信息.
 */
public class PgcUserRequest extends ObjectRequest<PgcUserContent> {

    @Override
    protected void onSuccess(PgcUserContent result) {
        applyPgcUserInfo(result);
    }

    @Override
    protected void onError(int errorCode, VolleyError error) {

    }

    @Override
    protected void onAuthFailure(int errorCode) {
    }

    /**
     * Does nothing at all when the result or its userInfo is null.
     */
    protected void applyPgcUserInfo(PgcUserContent result) {
        if (result != null && result.userInfo != null) {
            try {
                UserInfo ui = Session.getInstance().getUserInfo();
                // A sid user keeps the local profile, and only the notice count and handler
                // message below apply to it.
                if (!ui.isSidUser()) {
                    if (StringUtils.isNotBlank(result.userInfo.nickName)) {
                        ui.nickName = result.userInfo.nickName;
                    }
                    if (StringUtils.isNotBlank(result.userInfo.picAddress)) {
                        ui.picAddress = result.userInfo.picAddress;
                    }
                    if (StringUtils.isNotBlank(result.userInfo.tlsSig)) {
                        ui.tlsSig = result.userInfo.tlsSig;
                    }
                    // These fields are copied unconditionally, so a zero or empty value in the
                    // reply replaces the local one.
                    ui.pgc_act = result.userInfo.pgc_act;
                    ui.pgc_cid = result.userInfo.pgc_cid;
                    ui.focusCount = result.userInfo.focusCount;
                    ui.fansCount = result.userInfo.fansCount;
                    ui.payWadiamond = result.userInfo.payWadiamond;
                    ui.havePay = result.userInfo.havePay;
                    ui.level = result.userInfo.level;
                    ui.city = result.userInfo.city;
                    ui.gender = result.userInfo.gender;
                    ui.starLevel = result.userInfo.starLevel;
                    ui.bindMobile = result.userInfo.bindMobile;
                    ui.compelBindMobile = result.userInfo.compelBindMobile;
                    ui.trendsCount = result.userInfo.trendsCount;
                    // The compelBindMobile value is also handed to LiveUtil, outside UserInfo.
                    LiveUtil.saveBindMobileState(result.userInfo.compelBindMobile);
                    //更新数据库.
                    DaoProvider.getDao(UserInfoDao.class).insertOrUpdate(ui);
                    // A blank or absent lotteryHtmlAdress stores an empty string, which clears any
                    // earlier address.
                    PrefsHelper.putPrefString("flag_lottery_html_address", StringUtils.isNotBlank(result.lotteryHtmlAdress) ? result.lotteryHtmlAdress : "");
                }
            } catch (SessionException e) {
                // A SessionException skips the whole profile update but not the two steps after
                // this try.
                e.printStackTrace();
            }
            // A count of zero or less leaves the stored message count unchanged.
            if (result.userInfo.noticeCount > 0) {
                PrefsHelper.putPrefInt("flag_message_count", result.userInfo.noticeCount);
            }
            // The message is sent only when the application has a handler.
            if (WaquApplication.getInstance().getHandler() != null) {
                WaquApplication.getInstance().getHandler().sendEmptyMessage(109);
            }
        }
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        params.addParam("showPgc", "false");
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().userOrPgcInfoUrl);
    }
}
