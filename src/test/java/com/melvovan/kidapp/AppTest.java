/*
 * Robolectric tests that the app starts through its manifest and that the back key asks before
 * leaving. Each test launches the launcher activity with App.launch and reads what the activity
 * sent toward Unity from App.unityMessages.
 */
package com.melvovan.kidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.multi.sdk.MultiApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsThroughTheManifest() throws Exception {
        UnityPlayerActivityEx activity = App.launch();

        assertTrue(activity.getApplication() instanceof MultiApplication);
        assertSame(activity.getApplication(), MultiApplication.getInstance());
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertTrue(activity.getWindow().getDecorView().findFocus().isFocused());
        assertEquals("KidApp", activity.getString(R.string.app_name));
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        UnityPlayerActivityEx activity = App.launch();

        // The back key opens the exit dialog, and the negative button must close it without
        // sending anything to Unity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the click posted, before the messages are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.unityMessages().isEmpty());

        // With traditional Chinese switched on, the next exit dialog carries a different message
        // text.
        activity.SetTraditionalChinese(true);
        activity.onBackPressed();
        AlertDialog traditional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(shadowOf(dialog).getMessage(), shadowOf(traditional).getMessage());
        // Confirming sends exactly one message: the OnExit call on SDKCallback.
        traditional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("SDKCallback.OnExit()"), App.unityMessages());
    }
}
