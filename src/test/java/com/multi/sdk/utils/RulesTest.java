/*
 * Checks asset config loading and debug component choice, MD5 output, that FileAES undoes AES
 * encryption of the config, and the status HttpUtils passes to its failure callback.
 */
package com.multi.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import backend.SdkBackend;

import com.multi.sdk.MultiSDK;
import com.multi.sdk.ReflectFactory;
import com.multi.sdk.debug.DebugPay;
import com.multi.sdk.debug.DebugUser;

import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void missingConfigIsEmptyAndPicksTheDebugComponents() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An absent asset gives an empty config rather than an exception.
        SDKConfigData missing = new SDKConfigData(SDKUtils.getAssetPropConfig(app, "absent.properties"));
        assertTrue(missing.isEmpty());
        assertFalse(missing.contains("channelId"));
        // The factory's own config is read without any launch or init.
        assertFalse(ReflectFactory.getInstance().getSDKConfigData().isEmpty());

        App.launchAndInit(App.APP_ID);
        // After debug(), the login and pay types both give the debug components.
        ReflectFactory.getInstance().debug();
        assertTrue(ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_LOGIN) instanceof DebugUser);
        assertTrue(ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_PAY) instanceof DebugPay);
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        // Both digests are 32 lower-case hex digits; the second input is non-ASCII, so its digest
        // depends on the byte encoding getMD5String uses.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
        assertEquals("402d19e50fff44c827a4f3b608bd5812", MD5Util.getMD5String("登录"));
    }

    @Test
    public void encryptedConfigDecryptsToThePlainOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String plain = new String(app.getAssets().open("developer_config.properties").readAllBytes(), StandardCharsets.UTF_8);
        // The key has 16 ASCII characters, so its UTF-8 bytes form an AES-128 key.
        String key = "kidapp-key-0001!";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Base64.DEFAULT wraps its output into lines, so the text passed to FileAES.decrypt
        // contains line breaks.
        String encrypted = Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);

        Properties decrypted = new Properties();
        // Parsing as properties compares only keys and values with those getAssetPropConfig reads
        // from the plain asset, not the file's layout.
        decrypted.load(new StringReader(new String(FileAES.decrypt(encrypted, key), StandardCharsets.UTF_8)));
        Map<String, String> values = new HashMap<>();
        decrypted.stringPropertyNames().forEach(name -> values.put(name, decrypted.getProperty(name)));
        assertEquals(SDKUtils.getAssetPropConfig(app, "developer_config.properties"), values);
    }

    @Test
    public void httpFailuresGiveTheStatusOrMinusOne() throws Exception {
        List<String> failures = new CopyOnWriteArrayList<>();
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void doSucess(String data) {
                failures.add("success " + data);
            }

            @Override
            public void doFailure(String msg, int stateCode) {
                failures.add(String.valueOf(stateCode));
            }
        };
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding to port 0 takes a free port from the system; closing it leaves a port that
            // most likely has no listener, so the post fails to connect.
            closed = socket.getLocalPort();
        }
        HttpUtils.doPost("http://localhost:" + closed + "/api", new HashMap<>(), callBack);
        App.idleUntil(() -> failures.size() == 1);

        SdkBackend backend = App.startBackend();
        try {
            String updateUrl = SDKUtils.getAssetPropConfig(RuntimeEnvironment.getApplication(), "developer_config.properties").get("updateUrl");
            // The update route gets an empty form, so parseInt of the missing currentApkVersion
            // throws and the route answers 400.
            HttpUtils.doPost(updateUrl, new HashMap<>(), callBack);
            App.idleUntil(() -> failures.size() == 2);
        } finally {
            backend.stop();
        }
        // The connection failure reports -1; the HTTP error reports its status.
        assertEquals(List.of("-1", "400"), failures);
    }
}
