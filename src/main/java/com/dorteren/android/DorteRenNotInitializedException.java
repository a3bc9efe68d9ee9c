/*
 * Subtype of AuroraException that inherits its message-only toString. Each of its four
 * constructors passes straight to the matching parent constructor.
 */
package com.dorteren.android;

public class DorteRenNotInitializedException extends AuroraException {
    static final long serialVersionUID = 1;

    public DorteRenNotInitializedException() {
    }

    public DorteRenNotInitializedException(String message) {
        super(message);
    }

    public DorteRenNotInitializedException(Throwable cause) {
        super(cause);
    }

    public DorteRenNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }
}
