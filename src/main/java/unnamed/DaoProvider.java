/*
 * Maps a DAO class to the matching DAO instance of the DaoSession obtained from Application,
 * comparing the class's simple name against the same 33 DAO names that DaoMaster registers. The
 * session is fetched on every call rather than cached here, and the whole lookup runs under the
 * DaoProvider class lock. A class whose simple name matches no branch yields null.
 */
package unnamed;

import com.belvilor.android.framework.Application;

import de.greenrobot.dao.AbstractDao;

/**
 * 表操作类对象的获取类
 */
@SuppressWarnings("unchecked")
public class DaoProvider {
	/**
	 * Matching is by simple name only, so a class with one of these names in any package gets the
	 * session's DAO of that name, cast to the requested type.
	 */
	@SuppressWarnings("rawtypes")
	public static synchronized <T extends AbstractDao> T getDao(Class<T> cls) {
		AbstractDao dao = null;
		// getSimpleName drops the package, so only the class name decides the branch, e.g. SongDao
		// from any package selects getSongDao.
		String clsName = cls.getSimpleName();

		DaoSession daoSession = Application.getInstance().getDaoSession(null);
		// String equality on the simple name; each new DAO needs its own branch here as well as
		// its DaoMaster entries.
		if ("AppInfoDao".equals(clsName)) {
			dao = daoSession.getAppInfoDao();
		}else if("ChannelDao".equals(clsName)){
			dao = daoSession.getChannelDao();
		}else if("EventDao".equals(clsName)){
			dao = daoSession.getEventDao();
		}else if("FbMessageDao".equals(clsName)){
			dao = daoSession.getFbMessageDao();
		}else if("FbMessageSessionDao".equals(clsName)){
			dao = daoSession.getFbMessageSessionDao();
		}else if("FeedbackDao".equals(clsName)){
			dao = daoSession.getFeedbackDao();
		}else if("HisVideoDao".equals(clsName)){
			dao = daoSession.getHisVideoDao();
		}else if("KeepVideoDao".equals(clsName)){
			dao = daoSession.getKeepVideoDao();
		}else if("LcwEventDao".equals(clsName)){
			dao = daoSession.getLcwEventDao();
		}else if("LdwEventDao".equals(clsName)){
			dao = daoSession.getLdwEventDao();
		}else if("LPlwEventDao".equals(clsName)){
			dao = daoSession.getLPlwEventDao();
		}else if("LpwEventDao".equals(clsName)){
			dao = daoSession.getLpwEventDao();
		}else if("PlaylistDao".equals(clsName)){
			dao = daoSession.getPlaylistDao();
		}else if("ScanVideoDao".equals(clsName)){
			dao = daoSession.getScanVideoDao();
		}else if("SearchHistoryDao".equals(clsName)){
			dao = daoSession.getSearchHistoryDao();
		}else if("SearchTopicHistoryDao".equals(clsName)){
			dao = daoSession.getSearchTopicHistoryDao();
		}else if("SongDao".equals(clsName)){
			dao = daoSession.getSongDao();
		}else if("TopicDao".equals(clsName)){
			dao = daoSession.getTopicDao();
		}else if("ZeromVideoDao".equals(clsName)){
			dao = daoSession.getZeromVideoDao();
		}else if("AdvertisementDao".equals(clsName)){
			dao = daoSession.getAdvertisementDao();
		}else if("LadEventDao".equals(clsName)){
			dao = daoSession.getLadEventDao();
		}else if("CategoryDao".equals(clsName)){
			dao = daoSession.getCategoryDao();
		}else if("UserInfoDao".equals(clsName)){
			dao = daoSession.getUserInfoDao();
		}else if("MTDownloadSplitterDao".equals(clsName)){
			dao = daoSession.getMTDownloadSplitterDao();
		}else if("LBanEventDao".equals(clsName)){
			dao = daoSession.getLBanEventDao();
		}else if("UploadingVideoDao".equals(clsName)){
			dao = daoSession.getUploadingVideoDao();
		}else if("LpLiveEventDao".equals(clsName)){
			dao = daoSession.getLpLiveEventDao();
		}else if("DynamicPicDao".equals(clsName)){
			dao = daoSession.getDynamicPicDao();
		}else if("LddEventDao".equals(clsName)){
			dao = daoSession.getLddEventDao();
		}else if("PushSimpleMessageDao".equals(clsName)){
			dao = daoSession.getPushSimpleMessageDao();
		}else if("SnapDao".equals(clsName)){
			dao = daoSession.getSnapDao();
		}else if("LquDianEventDao".equals(clsName)){
			dao = daoSession.getLquDianEventDao();
		}else if("LarticleEventDao".equals(clsName)){
			dao = daoSession.getLarticleEventDao();
		}
		
		// Both arms cast the same value, so an unmatched class yields null. The generic cast is
		// erased, so a type mismatch would surface only where the caller assigns the result.
		return dao != null ? (T)dao : (T)dao;
	}
}
