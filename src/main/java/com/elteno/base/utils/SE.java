/*
 * Encrypts and decrypts byte arrays and Base64 text with AES under one fixed key held in a static
 * field. A lazily created singleton builds one encrypting and one decrypting Cipher on first use
 * and reuses them for every later call. The Base64 helpers convert strings as UTF-8, pass them
 * through the singleton, and return the empty string on null input or on any failure, while the
 * byte methods return null instead.
 */
package com.elteno.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE {
    private static SE instance = null;
    private static String key = "YOUR_AES_KEY_16B";

    private Cipher encrypt;
    private Cipher decrypt;
    private SecretKeySpec skeySpec;

    private SE() {
        init();
    }

    private void init() {
        try {
            // The key string is encoded as ASCII, so its byte count picks AES-128, 192 or 256, and
            // any other length makes init throw.
            byte[] rawKey = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(rawKey, "AES");
            // "AES" with no mode or padding takes the provider's default transformation, so data
            // must be decrypted with the same transformation.
            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);

            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (Exception e) {
            Logger.print_red("init() - ", e.getLocalizedMessage());
        }
    }

    /**
     * synchronized so that concurrent first calls build only one instance; after that every caller
     * shares the same two Cipher objects.
     */
    public static synchronized SE getInstance() {
        if (instance == null) {
            instance = new SE();
        }
        return instance;
    }

    public byte[] encrypt(byte[] src) {
        byte[] dest = null;
        try {
            // Null or zero-length input returns null without touching the cipher.
            if (src != null && src.length > 0) {
                dest = encrypt.doFinal(src);
            }
        } catch (Exception e) {
            Logger.print_red("SE.encrypt(...)", e.getLocalizedMessage());
        }
        return dest;
    }

    public byte[] decrypt(byte[] src, int offset, int length) {
        byte[] dest = null;
        try {
            if (src != null && length > 0) {
                // Decrypts length bytes starting at offset; bad padding or a wrong key is logged
                // and gives null.
                dest = decrypt.doFinal(src, offset, length);
            }
        } catch (Exception e) {
            Logger.print_red("SE.decrypt(...)", e.getLocalizedMessage());
        }
        return dest;
    }

    public static String DO_ENCRYPT_BASE64(String src) {
        if (src == null) return "";
        try {
            byte[] srcBytes = src.getBytes("utf-8");
            byte[] destBytes = getInstance().encrypt(srcBytes);
            // Base64.DEFAULT inserts line breaks into longer output, and DO_DECRYPT_BASE64 decodes
            // with the same flag.
            return Base64.encodeToString(destBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.print_red("SE.DO_ENCRYPT_BASE64(...)", e.getLocalizedMessage());
        }
        return "";
    }

    public static String DO_DECRYPT_BASE64(String src) {
        if (src == null) return "";
        try {
            byte[] srcBytes = Base64.decode(src, Base64.DEFAULT);
            byte[] destBytes = getInstance().decrypt(srcBytes, 0, srcBytes.length);
            // A null from decrypt makes this constructor throw, which the catch turns into the
            // empty string.
            return new String(destBytes, "utf-8");
        } catch (Exception e) {
            Logger.print_red("SE.DO_DECRYPT_BASE64(...)", e.getLocalizedMessage());
        }
        return "";
    }
}
