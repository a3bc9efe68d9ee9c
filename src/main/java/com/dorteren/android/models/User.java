package com.dorteren.android.models;

import java.io.Serializable;

/**
 * The account the server returns under "r" for a login, register, sync or token check; the
 * access token is absent when the user is fetched by token.
 */
public class User implements Serializable {
    /**
     * Every field is a String or a primitive, so default serialization works; a new field must be
     * Serializable or transient.
     */
    private String accessToken;
    private String userId;
    private String userName;
    private String displayName;
    private String address;
    private String avata;
    private String birthDay;
    private String fbId;
    private String gender;
    private String primaryMobile;
    private int isSyn;
    private boolean isSave;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Settable because a user fetched by token comes back without one.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public String getAvata() {
        return avata;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getFbId() {
        return fbId;
    }

    public String getGender() {
        return gender;
    }

    public String getPrimaryMobile() {
        return primaryMobile;
    }

    /** 0 while a quick-play (device) account is not yet linked to a real account. */
    public int isSyn() {
        return isSyn;
    }

    public boolean isSave() {
        return isSave;
    }

    /**
     * isSave can be changed after the user is parsed.
     */
    public void setSave(boolean save) {
        isSave = save;
    }
}
