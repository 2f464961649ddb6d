package com.evtania.app.signserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.signserver.SignServerStandIn;

/**
 * Login to the sign server and the stamp list, against the sign server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class NtkoSignServerHelperTest {

    private SignServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = SignServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the sign server", ref.get());
    }

    private Object login(String user, String password) throws InterruptedException {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        new NtkoSignServerHelper(server.getAddress(), user).login(password, new NtkoSignServerLoginCallback() {
            @Override
            public void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders) {
                outcome.set(credentials);
            }

            @Override
            public void onLoginFailed(Throwable error) {
                outcome.set(error);
            }
        });
        waitFor(outcome);
        return outcome.get();
    }

    @Test
    public void loginGivesATokenThatLoadsTheUsersStamps() throws Exception {
        NtkoSignServerCredentials credentials = (NtkoSignServerCredentials) login("zhangsan", "123456");
        assertEquals("张三", credentials.getUserName());

        final AtomicReference<List<SignServerRegisteredStamp>> stamps = new AtomicReference<>();
        new NtkoSignServerHelper(server.getAddress(), credentials.getLogin()).loadStamps(credentials, new NtkoSignServerStampsCallback() {
            @Override
            public void onLoadStamps(List<SignServerRegisteredStamp> list, Map<String, List<String>> responseHeaders) {
                stamps.set(list);
            }

            @Override
            public void onLoadStampsFailed(Throwable error) {
                throw new AssertionError(error);
            }
        });
        waitFor(stamps);
        assertEquals(2, stamps.get().size());
        assertEquals("SN-ZS-0001", stamps.get().get(0).getSignSN());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Object outcome = login("zhangsan", "nope");
        assertTrue(outcome instanceof Throwable);
        assertEquals("用户名或密码错误", ((Throwable) outcome).getMessage());
    }
}
