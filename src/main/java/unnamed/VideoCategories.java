package unnamed;

import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.model.Category;
import com.telvotra.android.vertical_s_henanyuju.content.CategoryContent;

import java.util.List;

/**
 * The home categories as last fetched: from the database (CategorySync) or from the stored
 * response text (CategoryFetch).
 */
public class VideoCategories {

	public static List<Category> loadDbCategories() {
		return DaoProvider.getDao(CategoryDao.class).listAll();
	}

	public static List<Category> loadCachedCategories() {
		String json = PrefsHelper.getPrefString("flag_video_category", "");
		if (StringUtils.isBlank(json)) {
			return null;
		}
		CategoryContent content = JsonUtils.fromJson(json, CategoryContent.class);
		return content == null ? null : content.userCateList;
	}
}
