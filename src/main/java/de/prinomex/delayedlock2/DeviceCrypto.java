package de.prinomex.delayedlock2;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored password with a key bound to this device.
 */
abstract class DeviceCrypto {

    private static SecretKeySpec createKey(final String key) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(String.valueOf(key).getBytes("UTF-8"));
        digest.update(UnlockReceiver.keyBytes);
        return new SecretKeySpec(Arrays.copyOf(digest.digest(), 16), "AES");
    }

    static String encrypt(final String plain, final String key) {
        try {
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, createKey(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    static String decrypt(final String encrypted, final String key) {
        try {
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, createKey(key));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static String getDeviceId(final Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
