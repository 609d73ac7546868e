package com.telvotra.android.vertical_s_henanyuju;

import com.belvilor.android.framework.session.Session;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.DbManager;
import unnamed.ProfileKeyUtils;

/**
 * A test's server stand-in: started, with the app pointed at it, before the test; after it, the session handed back to
 * the default user (for a test that signs one in), the stand-in stopped and the app's databases closed.
 */
public final class AppServer extends ExternalResource {

    private final boolean signsIn;
    public StubServer server;

    /** signsIn: the test signs a user in, so the app's session (a singleton that outlives the test) is handed back. */
    public AppServer(boolean signsIn) {
        this.signsIn = signsIn;
    }

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    /**
     * The session is handed back before the databases are closed, because login stores its user
     * through them.
     */
    @Override
    protected void after() {
        if (signsIn) {
            // Session is a static singleton, so without this the next test would start with this
            // test's user signed in.
            Session.getInstance().login(ProfileKeyUtils.createDefaultUser());
        }
        server.stop();
        DbManager.closeAll();
    }
}
