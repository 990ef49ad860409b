package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.SdkBackend;

import com.melvovan.kidapp.UnityPlayerActivityEx;
import com.multi.sdk.MultiSDK;
import com.multi.sdk.MultiSdkAccount;
import com.multi.sdk.MultiSdkPay;
import com.multi.sdk.utils.SDKUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android would and waits for what it does on other threads. */
public final class App {
    public static final String APP_ID = "800000123";
    public static final String APP_KEY = "test-app-key";

    /** Singletons that keep an activity or a listener; a new start of the app has none of them. */
    private static final String[] SINGLETONS = {
            MultiSDK.class.getName(), MultiSdkAccount.class.getName(), MultiSdkPay.class.getName(),
            "com.multi.sdk.debug.DebugFloatLog", "com.multi.sdk.debug.DebugAdapter",
            "com.multi.sdk.debug.DebugFloatingWindow", "com.multi.sdk.debug.DebugSwitcherPopupWindow"};

    private App() {
    }

    /** Launches the manifest's launcher activity, created and resumed, once its engine thread is done. */
    public static UnityPlayerActivityEx launch() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    field.set(null, field.getType().isPrimitive() ? (field.getType() == boolean.class ? (Object) false : (Object) 0) : null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends UnityPlayerActivityEx> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(UnityPlayerActivityEx.class);
        UnityPlayerActivityEx activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        Field thread = UnityPlayerActivityEx.class.getDeclaredField("mThread");
        thread.setAccessible(true);
        ((Thread) thread.get(activity)).join();
        return activity;
    }

    /** Launches the app and initialises the SDK as the game does, with a listener of the game's. */
    public static Results launchAndInit(String appId) throws Exception {
        UnityPlayerActivityEx activity = launch();
        Results results = new Results();
        MultiSDK.getInstance().init(appId, APP_KEY, activity);
        MultiSDK.getInstance().setSDKListener(results);
        return results;
    }

    /** The text of every view in the tree that shows text. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Starts the back-end stand-in on the port that developer_config.properties names. */
    public static SdkBackend startBackend() throws Exception {
        String url = SDKUtils.getAssetPropConfig(RuntimeEnvironment.getApplication(), "developer_config.properties").get("updateUrl");
        return SdkBackend.start(URI.create(url).getPort(), APP_ID, APP_KEY);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The messages that reached the Unity stand-in, oldest first. */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
