package com.dorteren.android.models;

/**
 * The server's answer to a charge to game: what was credited, to which role, for which order.
 */
public class IAPGameResult {
    private String orderID;
    private String packageID;
    private String productID;
    private String other;
    private String roleID;
    private String roleName;
    /**
     * A float is exact only for whole numbers up to 16,777,216, so a larger amount may come back
     * rounded.
     */
    private float amount;

    public String getOrderID() {
        return orderID;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getProductID() {
        return productID;
    }

    public String getOther() {
        return other;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public float getAmount() {
        return amount;
    }
}
