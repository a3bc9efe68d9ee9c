/*
 * Carries one payment's data between screens. AccountManager.paymentIAP fills the token, order,
 * server, role, other data and the continue flag, and puts the host's productId into packageId. It
 * then places the object inside a Request extra, which is why the class is Serializable.
 * paymentIAP leaves the remaining fields unset: null for the strings and 0 for valueVND, until
 * later steps fill them.
 */
package com.dorteren.android;

import java.io.Serializable;

/**
 * One payment as the host asked for it and as it goes on: the game's order, server and role, the
 * package and its store product, the server's transaction and the user's access token.
 */
public class ParamsIAP implements Serializable {
    /**
     * Null when no user was saved at the time paymentIAP ran.
     */
    private String accessToken;
    private String serverId;
    private String orderId;
    /**
     * Holds the productId that the host passed to paymentIAP.
     */
    private String packageId;
    /**
     * Stays null until set, unlike packageId, which paymentIAP always fills.
     */
    private String packageStoreID;
    private String transactionID;
    private String roleID;
    private String roleName;
    private String otherData;
    /**
     * 0 until something calls setValueVND.
     */
    private float valueVND;
    /**
     * Copied from paymentIAP's continuePayment argument; false when left unset.
     */
    private boolean continueAfterLogin;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageStoreID() {
        return packageStoreID;
    }

    public void setPackageStoreID(String packageStoreID) {
        this.packageStoreID = packageStoreID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOtherData() {
        return otherData;
    }

    public void setOtherData(String otherData) {
        this.otherData = otherData;
    }

    public float getValueVND() {
        return valueVND;
    }

    public void setValueVND(float valueVND) {
        this.valueVND = valueVND;
    }

    public boolean getContinueAfterLogin() {
        return continueAfterLogin;
    }

    public void setContinueAfterLogin(boolean continueAfterLogin) {
        this.continueAfterLogin = continueAfterLogin;
    }
}
