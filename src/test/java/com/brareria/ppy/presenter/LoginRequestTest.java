/*
 * The request classes are driven against the replacement server, and their callbacks are recorded
 * in Recorder, a LoadingView. Each step sends a request, waits with TestBackend.waitFor until a
 * callback has fired, and calls reset before the next request. Without the reset, the previous
 * answer would satisfy the next wait at once. The tests cover SMS login, a wrong code, a second
 * login on the same request, and a rejected token. That last case gives code "-2" and an RxBus
 * event on code 4.
 */
package com.brareria.ppy.presenter;

import android.os.Looper;

import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account requests against the running replacement server, as the login screens use them. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private ReplacementServer server;
    /**
     * One recorder per test instance, shared by every step of a test.
     */
    private final Recorder view = new Recorder();
    /**
     * Set only by tokenFailed; non-null means the code 4 event arrived.
     */
    private String loggedOut;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Receives only while registered, which only badTokenGivesMinusTwoAndLogsOut does.
     */
    @RxSubscribe(code = 4, observeOnThread = EventThread.MAIN)
    public void tokenFailed(String message) {
        loggedOut = message;
    }

    @Test
    public void logsInWithSmsCodeAndUsesTheToken() {
        new PhoneCodeRequest("getCode", view).loadPhoneCode("13800000001", "1");
        TestBackend.waitFor(view.answered());
        assertEquals("getCode", view.successTag);

        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("phone", "13800000001");
        // lastSmsCode reads the code the server issued for this phone, so no SMS is needed.
        params.put("code", server.lastSmsCode("13800000001"));
        view.reset();
        new LoginRequest("login", view).login(params);
        TestBackend.waitFor(view.answered());
        UserInfo user = (UserInfo) view.data;
        assertFalse(user.getToken().isEmpty());
        // The login stores the returned token under KEY_TOKEN; the profile request below depends
        // on it.
        assertEquals(user.getToken(), PreferenceUtil.get("KEY_TOKEN", ""));

        // the next request carries the stored token and is accepted
        AMTApplication.setUserInfo(user);
        view.reset();
        new MyProfileRequest("meDetail", view).loadMyProfile();
        TestBackend.waitFor(view.answered());
        assertEquals(user.getUserId(), ((UserInfo) view.data).getUserId());
    }

    @Test
    public void wrongCodeReachesOnFailureWithTheServersAnswer() {
        new PhoneCodeRequest("getCode", view).loadPhoneCode("13800000002", "1");
        TestBackend.waitFor(view.answered());
        // Any code other than the issued one: if "0000" was issued, "1111" is sent, otherwise
        // "0000".
        String wrong = "0000".equals(server.lastSmsCode("13800000002")) ? "1111" : "0000";
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("phone", "13800000002");
        params.put("code", wrong);
        view.reset();
        new LoginRequest("login", view).login(params);
        TestBackend.waitFor(view.answered());
        // onFailure never sets data, so it stays null after reset.
        assertEquals(null, view.data);
        assertFalse("0".equals(view.failureCode));
        assertFalse(view.failureMessage.isEmpty());
    }

    @Test
    public void loginAgainBeforeTheFirstAnswersStillReports() throws Exception {
        new PhoneCodeRequest("getCode", view).loadPhoneCode("13800000004", "1");
        TestBackend.waitFor(view.answered());
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("phone", "13800000004");
        params.put("code", "0000".equals(server.lastSmsCode("13800000004")) ? "1111" : "0000");
        view.reset();
        // a wrong code, then the right one on the same request while the first answer waits
        LoginOnlyRequest request = new LoginOnlyRequest("login", view);
        request.login(new HashMap<>(params));
        // Polls up to 500 times 20 ms, about 10 s, until the main looper has work queued, without
        // running it. The first answer is then pending when the second login is sent; after a
        // timeout the test goes on anyway.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        params.put("code", server.lastSmsCode("13800000004"));
        request.login(params);
        // The first, wrong login has already set failureCode, so answered() would hold at once;
        // waiting for data requires the second login to reach onSuccess.
        TestBackend.waitFor(() -> view.data != null);
    }

    @Test
    public void badTokenGivesMinusTwoAndLogsOut() {
        UserInfo user = TestBackend.loginAs("13800000003");
        // Replaces the token the login stored, so the profile request carries one the server
        // rejects.
        PreferenceUtil.put("KEY_TOKEN", "not-the-token");
        AMTApplication.setUserInfo(user);
        RxBus.getDefault().register(this);
        new MyProfileRequest("meDetail", view).loadMyProfile();
        TestBackend.waitFor(view.answered());
        assertEquals("-2", view.failureCode);
        // The code 4 event can come after onFailure, so it is waited for separately before
        // unregistering.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedOut != null;
            }
        });
        RxBus.getDefault().unregister(this);
        assertTrue(loggedOut != null);
    }

    static class Recorder implements LoadingView {
        String successTag;
        Object data;
        String failureCode;
        String failureMessage;

        void reset() {
            successTag = null;
            data = null;
            failureCode = null;
            failureMessage = null;
        }

        /**
         * Reads the fields when called, so one Callable sees answers that arrive later.
         */
        Callable<Boolean> answered() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Either callback counts as an answer; a failure reported as success would
                    // still end the wait.
                    return successTag != null || failureCode != null;
                }
            };
        }

        @Override
        public void onSuccess(String tag, Object data) {
            successTag = tag;
            this.data = data;
        }

        @Override
        public void onFailure(String tag, String code, String message) {
            failureCode = code;
            failureMessage = message;
        }
    }
}
