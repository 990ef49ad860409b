package com.multi.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the encrypted developer config that assets/KEY.INF unlocks: Base64 text of the AES
 * (ECB, PKCS5 padding) cipher, with the key text's bytes as a 128-bit key.
 */
public class FileAES {

    public static byte[] decrypt(String content, String key) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, spec);
        return cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
    }
}
