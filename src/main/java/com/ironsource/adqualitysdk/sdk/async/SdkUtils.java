package com.ironsource.adqualitysdk.sdk.async;

import android.os.AsyncTask;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers: starting a background task, and opening an encrypted response body.
 */
final class SdkUtils {
    private SdkUtils() {
    }

    static void executeTask(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    // Decrypts a Base64 payload with the key, the Base64 initialisation vector and the cipher
    // transformation that the response names (e.g. "AES/CBC/PKCS5Padding").
    static String decode(String payload, String key, String iv, String transformation) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            String algorithm = transformation.split("/")[0];
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm),
                    new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
            return new String(cipher.doFinal(Base64.decode(payload, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
