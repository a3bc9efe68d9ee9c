/*
 * Every getHashCode method joins its arguments with no separator, in argument order, and passes
 * the joined text and the key to getHashString. getHashString and md5 both end in toHex, so all
 * output is lowercase hex. A missing algorithm surfaces as an unchecked IllegalStateException.
 */
package com.dorteren.android.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request signs. Every Sign is getHashString over the call's fields joined in the order of
 * the arguments, then the time, keyed with the app secret key: HMAC-SHA256 in lowercase hex.
 */
public class HashUtils {

    /**
     * The key's UTF-8 bytes are the HMAC key and the data's UTF-8 bytes are the message, so the
     * result is always 64 hex characters (32 bytes).
     */
    public static String getHashString(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // This catch covers every Exception, so a null data or key fails here too, wrapped as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The password as sent to the server: MD5, lowercase hex. */
    public static String md5(String plain) {
        // Only NoSuchAlgorithmException is caught, so a null plain throws NullPointerException to
        // the caller.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // MD5 gives 16 bytes, so the result is 32 hex characters.
            return toHex(digest.digest(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The time alone is signed.
     */
    public static String hashCode256(String time, String key) {
        return getHashString(time, key);
    }

    /**
     * For the config sign the app key comes before the time.
     */
    public static String getHashCodeConfig(String time, String appKey, String key) {
        return getHashString(appKey + time, key);
    }

    /**
     * With userName "ann", md5Password "x1" and time "100", the signed text is "annx1100".
     */
    public static String getHashCodeLogin(String userName, String md5Password, String time, String key) {
        return getHashString(userName + md5Password + time, key);
    }

    public static String getHashCodeLogout(String accessToken, String time, String key) {
        return getHashString(accessToken + time, key);
    }

    public static String getHashCodeGetUser(String accessToken, String deviceID, String time, String key) {
        return getHashString(accessToken + deviceID + time, key);
    }

    public static String getHashCodeRegister(String userName, String md5Password, String time, String key) {
        // The same arguments give the same sign as getHashCodeLogin.
        return getHashString(userName + md5Password + time, key);
    }

    public static String getHashCodeLoginQuickDevice(String deviceID, String time, String key) {
        return getHashString(deviceID + time, key);
    }

    public static String getHashCodeLoginFB(String fbToken, String fbUserId, String time, String key) {
        return getHashString(fbToken + fbUserId + time, key);
    }

    public static String getHashCodeLoginGG(String idToken, String googleId, String time, String key) {
        return getHashString(idToken + googleId + time, key);
    }

    public static String getHashCodeForgotPassword(String email, String time, String key) {
        return getHashString(email + time, key);
    }

    public static String getHashCodeSyncAccount(String account, String email, String md5Password,
                                                String deviceID, String time, String key) {
        return getHashString(account + email + md5Password + deviceID + time, key);
    }

    public static String getHashCodeSyncAccountFacebook(String fbToken, String facebookID, String deviceID,
                                                        String time, String key) {
        return getHashString(fbToken + facebookID + deviceID + time, key);
    }

    public static String getHashCodeSyncAccountGoogle(String googleToken, String googleID, String deviceID,
                                                      String time, String key) {
        return getHashString(googleToken + googleID + deviceID + time, key);
    }

    /**
     * The same device and time give the same sign as getHashCodeLoginQuickDevice.
     */
    public static String getHashCodeGetListDefinePackage(String deviceID, String time, String key) {
        return getHashString(deviceID + time, key);
    }

    public static String getHashCodeGetCreateTrans(String accessToken, String packageId, String deviceID,
                                                   String time, String key) {
        return getHashString(accessToken + packageId + deviceID + time, key);
    }

    public static String getHashCodeGetChargeToGame(String accessToken, String transactionID, String orderID,
                                                    String orderIDIAP, String packageStoreID, String time,
                                                    String key) {
        // Signed in this order: token, transaction, order, store order, store package, then time.
        return getHashString(accessToken + transactionID + orderID + orderIDIAP + packageStoreID + time, key);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes
            // "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
