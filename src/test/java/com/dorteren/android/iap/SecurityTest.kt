package com.dorteren.android.iap

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class SecurityTest {

    @Test
    fun onlyAPurchaseSignedWithTheGamesKeyPasses() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val publicKey = Base64.getEncoder().encodeToString(keys.public.encoded)
        val purchase = """{"orderId":"GPA.1","productId":"pack1","purchaseState":0}"""
        val signature = Base64.getEncoder().encodeToString(Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private)
            update(purchase.toByteArray())
            sign()
        })

        assertTrue(Security.verifyPurchase(publicKey, purchase, signature))
        assertFalse(Security.verifyPurchase(publicKey, purchase.replace("pack1", "pack2"), signature))
        assertFalse(Security.verifyPurchase("", purchase, signature))
    }
}
