package com.dorteren.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * A transaction the server opened for a package. Some replies carry the package id under
 * "package" instead of "packageID"; a non-empty askUseCoin means the game pays it with coin.
 */
public class Transaction {
    private String transactionID;
    private String packageID;
    @SerializedName("package")
    private String _package;
    private String storeProductID;
    private String askUseCoin;

    public String getTransactionID() {
        return transactionID;
    }

    public String getPackageID() {
        return packageID;
    }

    /**
     * The one setter, so packageID can be filled from _package when a reply used the "package"
     * key.
     */
    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public String get_package() {
        return _package;
    }

    public String getStoreProductID() {
        return storeProductID;
    }

    public String getAskUseCoin() {
        return askUseCoin;
    }
}
