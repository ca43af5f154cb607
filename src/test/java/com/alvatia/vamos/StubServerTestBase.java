/*
 * Base for tests that need the stub server: a new server for each test, reached through the stored
 * ip_adds setting and Const.API_URL, plus waitUntil for results posted from background work.
 */
package com.alvatia.vamos;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.alvatia.stub.StubServer;
import com.alvatia.utils.DaoHandler;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server for each test and points the app's ip_adds setting at it.
 */
public abstract class StubServerTestBase {

    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // commit writes at once, so an activity built right after reads the address.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ip_adds", server.url()).commit();
        Const.API_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void storeUser(String userId) {
        // Puts the user in the app's local database, which the notification filter uses when
        // Constant.SELECTED_USER_ID is null.
        new DaoHandler(context, true).insertUserDB(userId);
    }

    /** Runs the main looper until the condition holds, as background tasks post their results. */
    public static void waitUntil(BooleanSupplier condition) {
        // Deadline of 10 s; the condition is checked after each idle, and the 10 ms sleep gives
        // background threads time to post.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws an AssertionError, so a test that times out fails here.
        fail("condition not met in 10 s");
    }
}
