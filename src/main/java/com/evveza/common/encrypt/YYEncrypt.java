package com.evveza.common.encrypt;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of data the app keeps on disk. The ad config is stored as Base64 of AES over its
 * UTF-8 text, keyed by the app's package name, so a file copied from another app doesn't read.
 */
public class YYEncrypt {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec adConfigKey(Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(("ad_config:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * The stored form of the config, or null when it can't be encrypted.
     */
    public static String encryptAdConfig(Context context, String content) {
        if (context == null || content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, adConfigKey(context));
            byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The config text, or null when the stored form is damaged or was written with another key.
     */
    public static String decryptAdConfig(Context context, String content) {
        if (context == null || content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, adConfigKey(context));
            byte[] bytes = cipher.doFinal(Base64.decode(content.trim(), Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
