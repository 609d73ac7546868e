package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.model.Event;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.DbManager;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class PageA extends BaseActivity {
        @Override
        public String getRefer() {
            return "pa";
        }
    }

    public static class PageB extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            enableAnalytics(false);
        }

        @Override
        public String getRefer() {
            return "pb";
        }
    }

    @After
    public void tearDown() {
        DbManager.closeAll();
    }

    private static List<String> pageViews() {
        List<String> refers = new ArrayList<String>();
        for (Event event : DaoProvider.getDao(EventDao.class).listAll()) {
            if ("ps".equals(event.type)) {
                refers.add(event.content);
            }
        }
        return refers;
    }

    @Test
    public void registryFollowsScreensAndOnlyAnalyticScreensRecordPageViews() {
        WaquApplication app = WaquApplication.getInstance();
        // Offline, so stopping a screen keeps its events instead of uploading them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, app.getActivityCount());

        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        assertEquals(1, app.getActivityCount());
        ActivityController<PageB> b = Robolectric.buildActivity(PageB.class).setup();
        assertEquals(2, app.getActivityCount());
        assertSame(b.get(), app.getCurrentActivity());

        b.pause().stop().destroy();
        assertEquals(1, app.getActivityCount());
        assertSame(a.get(), app.getCurrentActivity());
        a.pause().stop().destroy();
        assertEquals(0, app.getActivityCount());
        assertNull(app.getCurrentActivity());

        List<String> views = pageViews();
        assertEquals(1, views.size());
        assertEquals(true, views.get(0).contains("refer:pa"));
    }
}
