package com.dorteren.android;

import java.io.Serializable;

/**
 * What the host asks of the SDK screen: the action ("sdk-login", "sdk-logout", "sdk-payment",
 * ...), whether the login form must show, and the action's data (ParamsIAP for a payment).
 */
public class Request implements Serializable {
    private String action;
    private boolean forceShowLogin;
    /**
     * Kept as Serializable so the whole Request fits in an Intent extra; getParamsData hands it
     * back as Object for the caller to cast.
     */
    private Serializable paramsData;

    public Request(String action, boolean forceShowLogin, Serializable paramsData) {
        this.action = action;
        this.forceShowLogin = forceShowLogin;
        this.paramsData = paramsData;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isForceShowLogin() {
        return forceShowLogin;
    }

    public Object getParamsData() {
        return paramsData;
    }
}
