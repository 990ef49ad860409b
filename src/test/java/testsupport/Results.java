/*
 * Each callback appends to its own thread-safe list, so tests read what arrived, in order, even if
 * the SDK answers off the test thread. onResult keeps only the code, and onPayResult only the pay
 * result's error code.
 */
package testsupport;

import com.multi.sdk.ISdkResultListener;
import com.multi.sdk.LoginResult;
import com.multi.sdk.PayResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's listener: what the SDK answered, in order. */
public class Results implements ISdkResultListener {
    public final List<Integer> codes = new CopyOnWriteArrayList<>();
    public final List<LoginResult> logins = new CopyOnWriteArrayList<>();
    public final List<Integer> payCodes = new CopyOnWriteArrayList<>();

    @Override
    public void onResult(int code, String msg) {
        codes.add(code);
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        logins.add(loginResult);
    }

    @Override
    public void onPayResult(PayResult payResult) {
        payCodes.add(payResult.getErrorCode());
    }
}
