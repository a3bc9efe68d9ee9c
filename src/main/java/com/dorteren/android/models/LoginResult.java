package com.dorteren.android.models;

import java.io.Serializable;

/**
 * What the SDK screen hands back to the host: a status ("login_success", "register_success",
 * "sync_success", "sync_cancel", "failed"), an optional message and the user, if any.
 */
public class LoginResult implements Serializable {
    private final String status;
    private final String message;
    /**
     * User must stay Serializable, or serializing a result that carries one throws
     * NotSerializableException.
     */
    private final User user;

    public LoginResult(String status, String message, User user) {
        this.status = status;
        this.message = message;
        this.user = user;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }
}
