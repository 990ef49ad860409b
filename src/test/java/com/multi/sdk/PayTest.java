/*
 * Robolectric tests of MultiSdkPay: the checks before an order, the order request, and the debug
 * pay dialog whose buttons report the outcome. A pay needs a logged-in user and a whole positive
 * amount. It then asks the order server for an order id and opens the debug pay dialog. Results
 * collects pay codes, and other codes such as a failed order.
 */
package com.multi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.multi.sdk.debug.DebugFloatLog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
public class PayTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Server id and extra string are left null.
     */
    private static PayParams params(String money) {
        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setProductName("Stars");
        params.setMoney(money);
        params.setRoleId("r1");
        params.setRoleName("Kid");
        return params;
    }

    /** Logs the saved account in through the gate, as the debug login does. */
    private static Results loggedIn() throws Exception {
        Results results = App.launchAndInit(App.APP_ID);
        Activity activity = MultiSDK.getInstance().getContext();
        // A saved debug user lets login finish without the account dialog.
        activity.getSharedPreferences("debug_userinfo", Context.MODE_PRIVATE).edit().putString("loginUser", "kid01").commit();
        MultiSdkAccount.getInstance().login(activity);
        App.idleUntil(() -> results.logins.size() == 1);
        return results;
    }

    /** Pays, waits for the debug pay dialog and presses its button with the given id. */
    private static void payAndPress(PayParams params, int buttonId) throws Exception {
        // The previous dialog is kept, so the wait ends only once the order answer has opened a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        MultiSdkPay.getInstance().pay(params);
        App.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paysThroughTheOrderAndThePayServer() throws Exception {
        Results results = loggedIn();

        // With the pay server not paying, button 101 gives CODE_PAY_FAIL, which is 11. After
        // setPaying(true), the same press gives CODE_PAY_SUCCESS, which is 10.
        payAndPress(params("6"), 101);
        App.idleUntil(() -> results.payCodes.size() == 1);
        assertEquals(SDKCode.CODE_PAY_FAIL, (int) results.payCodes.get(0));

        backend.server.setPaying(true);
        payAndPress(params("6"), 101);
        App.idleUntil(() -> results.payCodes.size() == 2);
        assertEquals(SDKCode.CODE_PAY_SUCCESS, (int) results.payCodes.get(1));
        assertTrue(App.texts(DebugFloatLog.popupWindow.getContentView()).stream()
                .anyMatch(text -> text.contains("ProductName:Stars") && text.contains("Money:6")));

        payAndPress(params("6"), 102);
        payAndPress(params("6"), 103);
        payAndPress(params("6"), 104);
        // Buttons 102, 103 and 104 add 20, the fail code 11 and 22 after the two earlier codes.
        assertEquals(List.of(11, 10, 20, 11, 22), results.payCodes);
    }

    @Test
    public void refusedInputsPayNothing() throws Exception {
        Results results = App.launchAndInit(App.APP_ID);
        MultiSdkPay pay = MultiSdkPay.getInstance();

        // Each refusal shows its own toast: null params, no login, empty money, the non-whole 6.5,
        // then 0.
        pay.pay(null);
        assertEquals("支付参数不能为空", ShadowToast.getTextOfLatestToast());
        pay.pay(params("6"));
        assertEquals("用户必须登陆才能支付", ShadowToast.getTextOfLatestToast());

        // A login result set directly gets past the login check without the gate.
        MultiSDK.getInstance().setLoginResult(new LoginResult("kid01", "kid01", "", "100", "token", "1", ""));
        pay.pay(params(""));
        assertEquals("支付金额不能为空", ShadowToast.getTextOfLatestToast());
        pay.pay(params("6.5"));
        assertEquals("支付金额必须为数字", ShadowToast.getTextOfLatestToast());
        pay.pay(params("0"));
        assertEquals("支付金额必须大于0", ShadowToast.getTextOfLatestToast());

        // Idling shows that none of the refused calls posted a pay dialog or reported a code.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(results.codes.isEmpty() && results.payCodes.isEmpty());
    }

    /** Asks an order server that gives this answer for an order, and waits for the pay call or the result. */
    private static List<PayParams> orderAnsweredWith(String answer, PayParams params, Results results) throws Exception {
        // Port 0 takes a free local port, and every path gets the given text with status 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // A copy-on-write list, since the pay callback may add from another thread while the test
        // thread reads.
        List<PayParams> paid = new CopyOnWriteArrayList<>();
        try {
            // The order answer either calls the pay callback with the filled params or reports a
            // code, so the wait ends on either.
            ReflectFactory.getInstance().getOrderAndPay(null, MultiSDK.getInstance().getContext(), params,
                    "http://localhost:" + server.getAddress().getPort() + "/order", paid::add);
            App.idleUntil(() -> !paid.isEmpty() || !results.codes.isEmpty());
        } finally {
            // The server is stopped even when the wait fails.
            server.stop(0);
        }
        return paid;
    }

    @Test
    public void unusualOrderAnswers() throws Exception {
        Results results = App.launchAndInit(App.APP_ID);
        MultiSDK.getInstance().setLoginResult(new LoginResult("kid01", "kid01", "", "100", "token", "1", ""));

        // The order server's ext follows the game's extra string, which the game may leave out.
        PayParams ordered = orderAnsweredWith("{\"body\":{\"code\":200,\"gameorderid\":\"o1\",\"ext\":\"x\"}}", params("6"), results).get(0);
        assertEquals("o1", ordered.getOrderId());
        // The game's extra string is unset here, and ext x comes back as _x.
        assertEquals("_x", ordered.getExtString());

        // An answer without a body makes no pay call and reports CODE_PAY_FAIL as an SDK code, not
        // a pay code.
        assertTrue(orderAnsweredWith("{\"code\":0}", params("6"), results).isEmpty());
        assertEquals(List.of(SDKCode.CODE_PAY_FAIL), results.codes);
    }

    @Test
    public void refusedOrderFailsThePay() throws Exception {
        // With this app id the order is refused: the pay fails, and no pay dialog opens.
        Results results = App.launchAndInit("800000999");
        MultiSDK.getInstance().setLoginResult(new LoginResult("kid01", "kid01", "", "100", "token", "1", ""));

        MultiSdkPay.getInstance().pay(params("6"));
        App.idleUntil(() -> !results.codes.isEmpty());
        assertEquals(List.of(SDKCode.CODE_PAY_FAIL), results.codes);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
