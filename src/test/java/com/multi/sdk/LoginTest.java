/*
 * Robolectric tests of login, logout and account switch through MultiSdkAccount against the test
 * back end. A call opens an account dialog, and the test types an account into its field and
 * presses a button. Results collects login results and SDK codes from the listener. A successful
 * login also saves the account, so a later login skips the dialog.
 */
package com.multi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.multi.sdk.debug.DebugFloatLog;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;
import testsupport.Results;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Backend backend = new Backend();

    private static Activity activity() {
        return MultiSDK.getInstance().getContext();
    }

    /** Opens the account dialog, as a user who granted the phone permission sees it. */
    private static AlertDialog accountDialog(Runnable call) {
        // The phone state permission is granted first, so the dialog appears as it does for a user
        // who allowed it.
        shadowOf(activity().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        call.run();
        // Idling runs the posted dialog work, so the newest dialog is the account one.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(AlertDialog dialog, int editId, String account, int button) {
        ((EditText) dialog.findViewById(editId)).setText(account);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logsInKeepsTheUserAndLogsOutAndSwitches() throws Exception {
        Results results = App.launchAndInit(App.APP_ID);
        MultiSdkAccount account = MultiSdkAccount.getInstance();

        // Field 1001 belongs to the login dialog; the switch dialog below uses 1002.
        answer(accountDialog(() -> account.login(activity())), 1001, "kid01", DialogInterface.BUTTON_POSITIVE);
        App.idleUntil(() -> results.logins.size() == 1);
        LoginResult login = MultiSDK.getInstance().getLoginResult();
        assertEquals("kid01", login.getCuid());
        assertFalse(login.getToken().isEmpty());
        assertEquals("kid01", results.logins.get(0).getCuid());
        assertEquals(List.of(SDKCode.CODE_LOGIN_SUCCESS), results.codes);
        // A successful login stores the account under userid in multi_userinfo.
        assertEquals("kid01", activity().getSharedPreferences("multi_userinfo", Context.MODE_PRIVATE).getString("userid", ""));
        // The debug float log lists the logged-in user.
        assertTrue(App.texts(DebugFloatLog.popupWindow.getContentView()).stream().anyMatch(t -> t.contains("UserId:kid01")));

        // The debug logout removes the float window, which a logged-in game shows.
        account.showFloatWindow(activity());
        shadowOf(Looper.getMainLooper()).idle();
        account.logout(activity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SDKCode.CODE_LOGOUT_SUCCESS, (int) results.codes.get(1));
        // After logout the login result stays, but its cuid is null.
        assertNull(MultiSDK.getInstance().getLoginResult().getCuid());

        answer(accountDialog(() -> account.accountSwitch(activity())), 1002, "kid02", DialogInterface.BUTTON_POSITIVE);
        App.idleUntil(() -> results.logins.size() == 2);
        assertEquals("kid02", MultiSDK.getInstance().getLoginResult().getCuid());

        // The saved account logs in again without the dialog.
        account.login(activity());
        // The saved kid02 account, not kid01, is the third login.
        App.idleUntil(() -> results.logins.size() == 3);
        assertEquals("kid02", results.logins.get(2).getCuid());
    }

    @Test
    public void refusedLoginsLogNobodyIn() throws Exception {
        // Before init there is no account component, and the call is dropped.
        Activity started = App.launch();
        MultiSdkAccount.getInstance().login(started);
        shadowOf(Looper.getMainLooper()).idle();

        Results results = App.launchAndInit(App.APP_ID);
        MultiSdkAccount account = MultiSdkAccount.getInstance();

        answer(accountDialog(() -> account.login(activity())), 1001, "", DialogInterface.BUTTON_POSITIVE);
        // An empty account is refused with a toast and reports no code.
        assertEquals("请输入登录账号", ShadowToast.getTextOfLatestToast());

        // The neutral button ends the login with CODE_LOGIN_FAIL and no result.
        accountDialog(() -> account.login(activity())).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(SDKCode.CODE_LOGIN_FAIL), results.codes);

        // A key the gate does not know makes a sign it refuses.
        MultiSDK.getInstance().init(App.APP_ID, "other-key", activity());
        answer(accountDialog(() -> account.login(activity())), 1001, "kid01", DialogInterface.BUTTON_POSITIVE);
        // The refusal comes back asynchronously, so the test waits for the second code.
        App.idleUntil(() -> results.codes.size() == 2);
        assertEquals(List.of(SDKCode.CODE_LOGIN_FAIL, SDKCode.CODE_LOGIN_FAIL), results.codes);
        assertTrue(results.logins.isEmpty());
        // No refused attempt sets a login result.
        assertNull(MultiSDK.getInstance().getLoginResult());
    }
}
