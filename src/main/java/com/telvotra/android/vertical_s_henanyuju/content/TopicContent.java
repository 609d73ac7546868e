/*
 * Topic list response, plus the fixed ids "1" to "6" of the built-in topics and their display
 * names. getTopicByType turns one of these ids into a Topic object. isInValidTopic rejects any
 * Topic that lacks a cid or a name. The exposed fields hold topic lists, the paging offset,
 * playlists grouped by key, child topics and a parent title.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;
import java.util.Map;

import unnamed.BaseResponse;
import unnamed.StringUtils;

/**
 * 专辑信息类.<br>
 */
public class TopicContent extends BaseResponse {
	/**
	 * 全部
	 */
	public static final String ALL_TOPIC_CID = "1";
	public static final String ALL_TOPIC_NAME = "全部";
	/**
	 * 喜欢
	 */
	public static final String LIKE_TOPIC_CID = "2";
	public static final String LIKE_TOPIC_NAME = "喜欢";
	/**
	 * 推荐
	 */
	public static final String RECOMM_TOPIC_CID = "3";
	public static final String RECOMM_TOPIC_NAME = "推荐";

	/**
	 * 添加
	 */
	public static final String ADD_TOPIC_CID = "4";
	public static final String ADD_TOPIC_NAME = "添加";

	/**
	 * 我的
	 */
	public static final String MYSELF_TOPIC_CID = "5";
	public static final String MYSELF_TOPIC_NAME = "我的";

	/**
	 * 精选
	 */
	public static final String SUB_TOPIC_CID = "6";
	public static final String SUB_TOPIC_NAME = "精选";

	public static final String BEAUTY = "5350fdaae8912573de7d5177";
	/**
	 * 添加专辑
	 */
	public static final String ACTION_SAVE_TOPIC = "action_save_topic";
	/**
	 * 删除专辑
	 */
	public static final String ACTION_DELETE_TOPIC = "action_delete_topic";

	/**
	 * Starts from the "all" name, so type "1" or any id not listed (say "9") gets that name while
	 * cid keeps the given value. For example, "3" yields name 推荐 and cid "3". type must not be
	 * null, because equals is called on it. Each call returns a new Topic.
	 */
	public static Topic getTopicByType(String type) {
		String name = ALL_TOPIC_NAME;
		if (type.equals(LIKE_TOPIC_CID)) {
			name = LIKE_TOPIC_NAME;
		} else if (type.equals(RECOMM_TOPIC_CID)) {
			name = RECOMM_TOPIC_NAME;
		} else if (type.equals(ADD_TOPIC_CID)) {
			name = ADD_TOPIC_NAME;
		} else if (type.equals(MYSELF_TOPIC_CID)) {
			name = MYSELF_TOPIC_NAME;
		} else if (type.equals(SUB_TOPIC_CID)) {
			name = SUB_TOPIC_NAME;
		}
		Topic topic = new Topic();
		topic.name = name;
		topic.cid = type;
		return topic;
	}

	/**
	 * Returns true for a null topic, or when StringUtils.isBlank holds for cid or name. A Topic
	 * from getTopicByType with a non-blank type therefore always passes, because its name is never
	 * blank.
	 */
	public static boolean isInValidTopic(Topic topic) {
		if (topic == null || StringUtils.isBlank(topic.cid)
				|| StringUtils.isBlank(topic.name))
			return true;
		return false;
	}

	@Expose
	public List<Topic> dataList;
	@Expose
	public int last_pos;
	@Expose
	public List<Topic> topics;
	/**
	 * The JSON key transQudan fills this map from string keys to lists of PlayList.
	 */
	@Expose
	@SerializedName("transQudan")
	public Map<String, List<PlayList>> tranPlaylists;
	@Expose
	public List<Topic> childrenTopics; //子节点列表
	@Expose
	public String title;  //专辑父级标题

}
