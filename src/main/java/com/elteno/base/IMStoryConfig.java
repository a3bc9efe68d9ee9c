package com.elteno.base;

/**
 * Configuration the game activity hands to MStoryBaseComponent. Only the Play public key is read
 * by the component, to build the billing manager.
 */
public interface IMStoryConfig {
    String getBuglyAppId();

    String getMessengerPageId();

    /**
     * Base64 licence key; empty or null makes the billing manager refuse every purchase.
     */
    String getGooglePlayPublicKey();

    String getLogTag();
}
