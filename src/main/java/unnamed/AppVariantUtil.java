/*
 * Answers two variant questions: whether the running package name equals one fixed aged-user
 * package name, and whether the weixin_appid string resource is non-blank.
 */
package unnamed;

import com.belvilor.android.framework.Application;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

/**
 * App 差异化工具类.
 */
public class AppVariantUtil {

    /**
     * 判定是否是针对 老年人的 APP.
     * @return
     */
    public static boolean isAgedPackage(){
        return "com.belvilor.android.general_aged".equals(WaquApplication.getContext().getPackageName());
    }

    public static boolean isWeixinConfigured(){
        return StringUtils.isNotBlank(Application.getInstance().getString(R.string.weixin_appid));
    }

}
