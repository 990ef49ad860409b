/*
 * Drives the debug checklist overlay and the debug account widgets under Robolectric. Each test
 * launches and initialises the app, makes SDK calls and pumps the main looper. It then checks the
 * popups, dialogs and views shown, and which checklist cases are stored in the MultiSDK_Checklist
 * preferences. Those preferences outlive a relaunch, which resets the singletons' static fields,
 * so a second start reads back the cases passed in the first.
 */
package com.multi.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.multi.sdk.LoginResult;
import com.multi.sdk.MultiSDK;
import com.multi.sdk.MultiSdkAccount;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import testsupport.App;
import testsupport.Results;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Read through the activity that init was given, so launchAndInit must come first.
     */
    private static SharedPreferences checklist() {
        return MultiSDK.getInstance().getContext().getSharedPreferences("MultiSDK_Checklist", Context.MODE_PRIVATE);
    }

    /** Whether the checklist's case (numbered from 1, as the overlay shows it) has passed. */
    private static boolean passed(int caseNo) {
        // Only the key's presence counts. Case 1 with SDK version string v is stored as falys[0]v,
        // so cases stored under another version are not seen.
        return checklist().contains("falys[" + (caseNo - 1) + "]" + MultiSDK.getInstance().getSDKVersionInfo().getVersion());
    }

    private static void idle() {
        // Runs only tasks already due; delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 50 ms apart, make a tap, and the idle that follows
        // runs any click handling the view posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private static Button field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the owner's own class, not inherited ones,
        // and a field holding null comes back as null.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Button) field.get(owner);
    }

    @Test
    public void initShowsTheOverlay() throws Exception {
        App.launchAndInit(App.APP_ID);
        Activity activity = MultiSDK.getInstance().getContext();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no sensors until one is added; this one is added before
        // onCreate, and the reading sent through it later closes the popup.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MultiSDK.getInstance().onCreate(null);

        assertEquals("100", MultiSDK.getInstance().getCurrChannel());
        assertTrue(passed(1));
        // The overlay appears only after delayed work, so the clock is moved one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(DebugFloatLog.popupWindow.isShowing());
        TabHost tabs = (TabHost) DebugFloatLog.popupWindow.getContentView();
        List<String> tabTexts = App.texts(tabs.getTabWidget());
        assertTrue(tabTexts.toString(), tabTexts.contains("Log") && tabTexts.contains("Checklist"));

        // Clicking the first tab hides the popup and leaves the switcher button attached; tapping
        // that button brings the popup back and hides the button.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        idle();
        assertFalse(DebugFloatLog.popupWindow.isShowing());
        Button switcher = DebugSwitcherPopupWindow.getInstance().floatBtn;
        assertTrue(switcher.isAttachedToWindow());
        tap(switcher);
        assertTrue(DebugFloatLog.popupWindow.isShowing());
        assertEquals(View.GONE, switcher.getVisibility());

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A single accelerometer reading of (0, 0, -9.8) is enough to close the popup.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, -9.8f}).build());
        assertFalse(DebugFloatLog.popupWindow.isShowing());

        // A new start reads the passed cases back from the preferences.
        App.launchAndInit(App.APP_ID);
        // The relaunch reset the singletons, yet cases 1 and 14 are still found.
        assertTrue(passed(1) && passed(14));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // get() throws NoSuchElementException if no text contains 已通过, which fails the test.
        String header = App.texts(DebugFloatLog.popupWindow.getContentView()).stream()
                .filter(text -> text.contains("已通过")).findFirst().get();
        assertTrue(header, header.contains("已通过:2"));
    }

    @Test
    public void lifecycleForwardsPassTheirChecklistItems() throws Exception {
        App.launchAndInit(App.APP_ID);
        MultiSDK sdk = MultiSDK.getInstance();
        sdk.onCreate(null);
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onBackPressed();
        sdk.onDestroy();
        idle();

        // Case 13 is not among these; the account test checks cases 9 to 13.
        for (int caseNo : new int[] {12, 14, 15, 16, 17, 18, 19, 20, 21}) {
            assertTrue("case " + caseNo, passed(caseNo));
        }
    }

    @Test
    public void accountCallsOfTheGame() throws Exception {
        Results results = App.launchAndInit(App.APP_ID);
        Activity activity = MultiSDK.getInstance().getContext();
        MultiSdkAccount account = MultiSdkAccount.getInstance();
        Map<String, String> role = new HashMap<>();
        role.put("dataType", "enterServer");
        role.put("roleId", "r1");

        // Before any login result is set, submitData answers the game's listener with code 8.
        account.submitData(role, activity);
        idle();
        assertEquals(List.of(8), results.codes);

        MultiSDK.getInstance().setLoginResult(new LoginResult("kid01", "kid01", "", "100", "token", "1", ""));
        for (String type : new String[] {"enterServer", "levelUp", "createRole"}) {
            // A copy per call, so each submission carries its own dataType while roleId stays r1.
            Map<String, String> data = new HashMap<>(role);
            data.put("dataType", type);
            account.submitData(data, activity);
        }
        account.exit(activity);
        account.pause(activity);
        idle();
        // The five calls after login add four codes to the one from before.
        assertEquals(List.of(8, 17, 17, 17, 15), results.codes);
        for (int caseNo = 9; caseNo <= 13; caseNo++) {
            assertTrue("case " + caseNo, passed(caseNo));
        }

        account.showFloatWindow(activity);
        idle();
        Button floating = field(DebugFloatingWindow.getInstance(), "floatBtn");
        assertTrue(floating.isAttachedToWindow());
        tap(floating);
        // The most recently created dialog, the one the tap opened.
        Dialog actions = ShadowDialog.getLatestDialog();
        assertTrue(actions.isShowing());
        assertTrue(App.texts(actions.getWindow().getDecorView()).contains("切换用户"));
        actions.dismiss();

        account.hideFloatWindow(activity);
        idle();
        // Hiding keeps the button attached but GONE; destroying detaches it and sets the field to
        // null.
        assertEquals(View.GONE, floating.getVisibility());
        account.destoryFloatWindow(activity);
        idle();
        assertFalse(floating.isAttachedToWindow());
        assertNull(field(DebugFloatingWindow.getInstance(), "floatBtn"));
    }
}
