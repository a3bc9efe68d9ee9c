package com.dorteren.android.models;

import java.util.ArrayList;

/**
 * The SDK configuration the server returns for config.glx: the relative path of every call
 * (appended to the SDK's base URL), which login options and ads to show, the payment type and
 * extra values such as the Play public key and the news link.
 */
public class Configs {
    /**
     * Public and read directly; every other value goes through a getter.
     */
    public String URL_IAP_Track;
    private String user_Login;
    private String user_RegisterDevice;
    private String user_FaceBookLogin;
    private String user_GoogleLogin;
    private String user_Register;
    private String user_GetInfo;
    private String user_Logout;
    private String user_LostPassword;
    private String user_SynDevice_FromUser;
    private String user_SynDevice_FromFacebook;
    private String user_SynDevice_FromGoogle;
    private String user_RequestDelete;
    private String get_Ads;
    private String urlIAPDefinePackage;
    private String urlIAPCreateTrans;
    private String urlIAPCreateTransStore;
    private String urlIAPChargeToGame;
    /**
     * None of these fields is initialised here. A value never set reads as null, or 0 for the
     * ints.
     */
    private int typePayment;
    private SDKShowConfig sdkShowConfig;
    /**
     * getAdsMigame returns this list itself, so a caller's changes show in these Configs.
     */
    private ArrayList<AdsAurora> adsMigame;
    private ExtraValue extraValue;

    public String getUser_Login() {
        return user_Login;
    }

    public String getUser_RegisterDevice() {
        return user_RegisterDevice;
    }

    public String getUser_FaceBookLogin() {
        return user_FaceBookLogin;
    }

    public String getUser_GoogleLogin() {
        return user_GoogleLogin;
    }

    public String getUser_Register() {
        return user_Register;
    }

    public String getUser_GetInfo() {
        return user_GetInfo;
    }

    public String getUser_Logout() {
        return user_Logout;
    }

    public String getUser_LostPassword() {
        return user_LostPassword;
    }

    public String getUser_SynDevice_FromUser() {
        return user_SynDevice_FromUser;
    }

    public String getUser_SynDevice_FromFacebook() {
        return user_SynDevice_FromFacebook;
    }

    public String getUser_SynDevice_FromGoogle() {
        return user_SynDevice_FromGoogle;
    }

    public String getUser_RequestDelete() {
        return user_RequestDelete;
    }

    public String getGet_Ads() {
        return get_Ads;
    }

    public String getUrlIAPDefinePackage() {
        return urlIAPDefinePackage;
    }

    public String getUrlIAPCreateTrans() {
        return urlIAPCreateTrans;
    }

    public String getUrlIAPCreateTransStore() {
        return urlIAPCreateTransStore;
    }

    public String getUrlIAPChargeToGame() {
        return urlIAPChargeToGame;
    }

    /** 1 the user picks a package, 2 the caller's package is looked up, 3 the store product comes from the server. */
    public int getTypePayment() {
        return typePayment;
    }

    public SDKShowConfig getSDKShowConfig() {
        return sdkShowConfig;
    }

    public ArrayList<AdsAurora> getAdsMigame() {
        return adsMigame;
    }

    public ExtraValue getExtraValue() {
        return extraValue;
    }

    /** Which login options and whether ads are shown: 1 shows, 0 hides. */
    public static class SDKShowConfig {
        private int isShowAccount;
        private int isShowQuickPlay;
        private int isShowFB;
        private int isShowGG;
        private int isShowAds;

        public int getIsShowAccount() {
            return isShowAccount;
        }

        public int getIsShowQuickPlay() {
            return isShowQuickPlay;
        }

        public int getIsShowFB() {
            return isShowFB;
        }

        public int getIsShowGG() {
            return isShowGG;
        }

        public int getIsShowAds() {
            return isShowAds;
        }
    }

    /**
     * Its key is the base64 public key Security.verifyPurchase checks purchases against.
     */
    public static class ExtraValue {
        private String IAP_Android_PublicKey;
        private FlagNews flagNews;

        /** The base64 RSA public key that signs the game's Play purchases. */
        public String getIAP_Android_PublicKey() {
            return IAP_Android_PublicKey;
        }

        public FlagNews getFlagNews() {
            return flagNews;
        }
    }

    /** A news label: its HTML name is shown, its link opened. */
    public static class FlagNews {
        private String link;
        private String name;

        public String getLink() {
            return link;
        }

        public String getName() {
            return name;
        }
    }
}
