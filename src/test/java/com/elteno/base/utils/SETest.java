/*
 * Expects text passed through SE.DO_ENCRYPT_BASE64 to come out changed and to come back intact,
 * diacritics and dash included, from DO_DECRYPT_BASE64. Input that does not decrypt should give an
 * empty string.
 */
package com.elteno.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SETest {

    @Test
    public void encryptedTextDecryptsBackAndBadCipherTextGivesEmpty() {
        String cipherText = SE.DO_ENCRYPT_BASE64("Thương Cổ — 100 gems");
        assertNotEquals("Thương Cổ — 100 gems", cipherText);
        assertEquals("Thương Cổ — 100 gems", SE.DO_DECRYPT_BASE64(cipherText));

        assertEquals("", SE.DO_DECRYPT_BASE64("bm90IGNpcGhlciB0ZXh0"));
    }
}
