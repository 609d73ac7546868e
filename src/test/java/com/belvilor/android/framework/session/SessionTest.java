/*
 * Checks that Session keeps a signed-in user across what restart() treats as a new start of the
 * app, which closes every database and clears Session's private static instance by reflection so
 * the next getInstance() builds a new Session. setUp restarts before each test, so no Session
 * cached by an earlier test is reused. The first test walks through login, restart, switching to
 * the profile's plain user and another restart. The second checks how getUserPath lays out a
 * user's directory.
 */
package com.belvilor.android.framework.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvilor.android.framework.store.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import unnamed.DbManager;
import unnamed.ProfileKeyUtils;
import unnamed.SessionException;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with no Session in memory, so anything it finds must have been stored.
        restart();
    }

    @After
    public void tearDown() throws Exception {
        DbManager.closeAll();
    }

    /** What a new start of the app sees: no session in memory, the databases closed. */
    private static void restart() throws Exception {
        // The databases are closed before the singleton is dropped, so the new Session has to open
        // them again.
        DbManager.closeAll();
        // The field is static, so set() takes a null receiver; a renamed field makes this throw
        // NoSuchFieldException.
        Field field = Session.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static UserInfo signedIn(String uid) {
        // The profile's plain user gets a uid here, which makes it a signed-in user; the logout
        // step reuses the same profile without a uid.
        UserInfo user = ProfileKeyUtils.createUserWithProfile("general_adult");
        user.uid = uid;
        user.nickName = "nick" + uid;
        return user;
    }

    @Test
    public void loggedInUserIsKeptAcrossARestartAndLogoutTurnsTheSessionAnonymous() throws Exception {
        // Before any login, getCurUserInfo answers null while getUserInfo throws SessionException;
        // fail is reached only if nothing is thrown.
        assertNull(Session.getInstance().getCurUserInfo());
        try {
            Session.getInstance().getUserInfo();
            fail("no user yet");
        } catch (SessionException expected) {
        }

        Session.getInstance().login(signedIn("42"));
        assertTrue(Session.getInstance().isLogined());
        assertTrue(Session.getInstance().isCurrentUser("42"));
        assertFalse(Session.getInstance().isCurrentUser("7"));

        // The uid and nickname come back after the restart, so login must have stored them.
        restart();
        UserInfo restored = Session.getInstance().getUserInfo();
        assertEquals("42", restored.uid);
        assertEquals("nick42", restored.nickName);
        assertTrue(Session.getInstance().isLogined());

        // Logging out switches to the anonymous (sid) user of the same profile.
        Session.getInstance().login(ProfileKeyUtils.createUserWithProfile("general_adult"));
        assertFalse(Session.getInstance().isLogined());
        assertFalse(Session.getInstance().isCurrentUser("42"));

        // The plain user is stored too: after a restart there is a current user, still not logged
        // in.
        restart();
        assertNotNull(Session.getInstance().getCurUserInfo());
        assertFalse(Session.getInstance().isLogined());
    }

    @Test
    public void userFilesLieUnderTheRootPathByUser() {
        UserInfo anonymous = ProfileKeyUtils.createUserWithProfile("general_child");
        // A user without a uid maps to "/r/sid/general_child/", and uid 42 maps to
        // "/r/uid_42/general_adult/": the root, then "sid" or "uid_" plus the uid, then the
        // profile, then a slash.
        assertEquals("/r/sid/general_child/", Session.getInstance().getUserPath(anonymous, "/r"));
        assertEquals("/r/uid_42/general_adult/", Session.getInstance().getUserPath(signedIn("42"), "/r"));
    }
}
