/*
 * Singleton front for actions on dynamics. It deletes one through DynamicDeleteTask, and praises
 * or unpraises one through DoActionPraiseTask after logging an event. It also builds feed cards
 * from the published DynamicPic records stored locally. The calls are independent of each other,
 * and the class keeps no fields besides the holder's instance.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.controller;

import android.content.Context;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.dynamic.task.DoActionPraiseTask;
import com.telvotra.android.vertical_s_henanyuju.dynamic.task.DynamicDeleteTask;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardAdapter;
import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.Logger;

/**
 * @ClassName: DynamicActionController
 * @Description: 动态删除，点赞的操作
 *
 */
public class DynamicActionController {

    private DynamicActionController() {
    }

    /**
     * Class initialisation runs once, when getInstance first touches this holder, so every caller
     * gets the same object without any locking.
     */
    static class DynamicActionHolder {
        private static DynamicActionController instance = new DynamicActionController();

        private DynamicActionHolder() {
        }
    }

    public static DynamicActionController getInstance() {
        return DynamicActionHolder.instance;
    }

    /**
     * Fire-and-forget: the adapter, position and listener are passed straight to
     * DynamicDeleteTask, nothing is returned here, and the response is parsed as
     * ResultInfoContent.
     */
    public void didDeleteDynamicAction(Context mContext, DynamicInfo info, int position, String taskFormExt, boolean showDynamicView, CardAdapter adapter, DynamicActionListener listener) {
        new DynamicDeleteTask(mContext, info, position, taskFormExt, showDynamicView, adapter, listener).start(ResultInfoContent.class);
    }

    public void didDynamicPraise(Context context, String action, String did, boolean isUnpraise, String from) {
        // The event name is "uvp" for an unpraise and "vp" otherwise, tagged with the action as
        // info and the did as type; it is logged before the task starts, whatever the task's
        // outcome.
        EventLogger.getInstance().logEvent(isUnpraise ? "uvp" : "vp", new String[]{"info:" + action, "type:" + did});
        new DoActionPraiseTask(context, action, did, isUnpraise, from).start();
    }

    /**
     * Returns one "trend" card per non-null published DynamicPic, or null when none are stored or
     * any step throws, so callers must handle null rather than an empty list.
     */
    public List<CardContent.Card> getSendDynamicList() {
        List<CardContent.Card> cards = null;
        try {
            List<DynamicPic> dps = DaoProvider.getDao(DynamicPicDao.class).listPublished();
            if (!ListUtils.isEmpty(dps)) {
                // A single Anchor built from the session user is shared by all cards; if
                // getUserInfo returned null the dereference throws and the catch below yields
                // null.
                Anchor anchor = new Anchor();
                UserInfo userInfo =Session.getInstance().getUserInfo();
                anchor.uid = userInfo.uid;
                anchor.picAddress = userInfo.picAddress;
                anchor.nickName = userInfo.nickName;
                cards = new ArrayList<>();
                for (DynamicPic dp : dps) {
                    if (dp != null) {
                        CardContent.Card card = new CardContent.Card();
                        card.ct = "trend";
                        card.trend = new DynamicInfo();
                        card.trend.type = "trend_tuwen";
                        card.trend.trId = dp.did;
                        card.trend.createTime = dp.createTime;
                        // The stored DynamicPic object itself becomes the tuwen payload, so
                        // setting anchor on the next line changes that same object.
                        card.trend.tuwen = dp;
                        card.trend.tuwen.anchor = anchor;
                        cards.add(card);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through the loop, discards the partly built list
            // and returns null.
            Logger.log(e);
            cards = null;
        }
        return cards;
    }
}
