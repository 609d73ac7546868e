/*
 * Holds a user category list read from a response, plus fixed category ids and display names.
 * getCategoryByType builds local Category objects for those fixed ids without any server data.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Category;

import java.util.List;

import unnamed.BaseResponse;

public class CategoryContent extends BaseResponse {

	/**
	 * Gson fills this from the response, and it stays null when the response omits it.
	 */
	@Expose
    public List<Category> userCateList;

    @Expose
    public boolean res;

    /**
     * Cids are plain strings, so they match only exact text such as "4". The hot and live
     * categories share the same display name.
     */
    public static final String HOT_CATEGORY_CID = "4";
    public static final String HOT_CATEGORY_NAME = "热门";

    public static final String LIKE_CATEGORY_CID = "3";
    public static final String LIKE_CATEGORY_NAME = "关注";

    public static final String RECOMM_CATEGORY_CID = "2";
    public static final String RECOMM_CATEGORY_NAME = "推荐";

    public static final String TOPIC_CATEGORY_CID = "1";
    public static final String TOPIC_CATEGORY_NAME = "频道";

    public static final String LIVE_CATEGORY_CID = "5";
    public static final String LIVE_CATEGORY_NAME = "热门";

    public static final String CATEGORY_TAB_CAIPIAO = "caipiao";
    public static final String CAIPIAO_CATEGORY_NAME = "彩票";

    public static final String LIVE_DRAFT_CATEGORY_CID = "livedraft";
    public static final String LIVE_DRAFT_CATEGORY_NAME = "新秀";

    public static final int LIKE_CATEGORY_SEQ = 1;
    public static final int RECOMM_CATEGORY_SEQ = 0;

    /**
     * Builds a non-editable Category with fav 1 and init_line 0, and picks its name by testing cid
     * against the constants in order. Any other cid, including null and TOPIC_CATEGORY_CID, falls
     * to TOPIC_CATEGORY_NAME. For example, "5" yields 热门 and "xyz" yields 频道.
     */
    public static Category getCategoryByType(String cid) {
        Category category = new Category();
        category.cid = cid;
        category.fav = 1;
        // Calling equals on the constant lets a null cid reach the final else instead of throwing.
        if (LIKE_CATEGORY_CID.equals(cid)) {
            category.name = LIKE_CATEGORY_NAME;
        } else if (RECOMM_CATEGORY_CID.equals(cid)) {
            category.name = RECOMM_CATEGORY_NAME;
        } else if (HOT_CATEGORY_CID.equals(cid)) {
            category.name = HOT_CATEGORY_NAME;
        } else if (LIVE_CATEGORY_CID.equals(cid)) {
            category.name = LIVE_CATEGORY_NAME;
        } else if (CATEGORY_TAB_CAIPIAO.equals(cid)) {
            category.name = CAIPIAO_CATEGORY_NAME;
        } else if (LIVE_DRAFT_CATEGORY_CID.equals(cid)) {
            category.name = LIVE_DRAFT_CATEGORY_NAME;
        } else {
            category.name = TOPIC_CATEGORY_NAME;
        }
        category.isEditable = false;
        category.init_line = 0;
        return category;
    }
}
