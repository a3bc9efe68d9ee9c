package com.dorteren.android.models;

/**
 * One entry of the server's define-package list: a package of the game and the store product
 * that sells it on one client OS.
 */
public class Package {
    private String packageID;
    private String productIDStore;
    /**
     * Đồng held as a float: exact for whole amounts only up to 16,777,216, so 50000 is stored
     * exactly.
     */
    private float valueVND;
    private String clientOS;
    private String title;
    private String desc;
    private String image;

    public String getPackageID() {
        return packageID;
    }

    public String getProductIDStore() {
        return productIDStore;
    }

    public float getValueVND() {
        return valueVND;
    }

    public String getClientOS() {
        return clientOS;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }
}
