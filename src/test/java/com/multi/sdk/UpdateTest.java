/*
 * Tests checkAppUpdate in three situations. Without init, it only logs a complaint under the
 * MultiSDK tag. With the local back end, its answer follows the versions set there. With no
 * server, it still answers once, with code 0 and an empty url.
 */
package com.multi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.SdkBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A thread-safe list, since the listener may run off the test thread while idleUntil polls its
     * size.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final IAppUpdateListenter listener = (url, code) -> answers.add(code + " " + url);

    /**
     * expectedAnswers counts every answer since the test began, not those of this call alone, and
     * idleUntil fails after about ten seconds of polling.
     */
    private void check(int expectedAnswers) throws Exception {
        MultiSDK.getInstance().checkAppUpdate(listener);
        App.idleUntil(() -> answers.size() == expectedAnswers);
    }

    @Test
    public void comparesTheAppsVersionWithTheServers() throws Exception {
        App.launch();
        MultiSDK.getInstance().checkAppUpdate(listener);
        assertTrue(ShadowLog.getLogsForTag("MultiSDK").stream().anyMatch(log -> log.msg.equals("checkAppUpdate param is empty")));

        SdkBackend backend = App.startBackend();
        try {
            App.launchAndInit(App.APP_ID);
            // The expected codes 0, 1, 2 fit an app that reports version 1: it is not below newest
            // 1, is below newest 2, and is below oldest 2.
            backend.setVersions(1, "http://localhost/kidapp-1.apk", 1);
            check(1);
            backend.setVersions(2, "http://localhost/kidapp-2.apk", 1);
            check(2);
            backend.setVersions(3, "http://localhost/kidapp-3.apk", 2);
            check(3);
        } finally {
            backend.stop();
        }
        // Exactly three answers, so the call made before init added none.
        assertEquals(List.of("0 http://localhost/kidapp-1.apk", "1 http://localhost/kidapp-2.apk", "2 http://localhost/kidapp-3.apk"), answers);
    }

    @Test
    public void serverDownAnswersNoUpdate() throws Exception {
        App.launchAndInit(App.APP_ID);
        check(1);
        assertEquals(List.of("0 "), answers);
    }
}
