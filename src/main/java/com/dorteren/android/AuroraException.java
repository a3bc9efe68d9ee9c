/*
 * Unchecked exception whose toString returns only the message, with constructors for a message, a
 * cause, both, or a format string with arguments.
 */
package com.dorteren.android;

import com.facebook.FacebookSdk;

import java.util.Random;

public class AuroraException extends RuntimeException {
    static final long serialVersionUID = 1;

    public AuroraException() {
    }

    public AuroraException(String message) {
        super(message);
        Random random = new Random();
        if (message != null && FacebookSdk.isInitialized()) {
            random.nextInt(100);
        }
    }

    public AuroraException(Throwable cause) {
        super(cause);
    }

    public AuroraException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * String.format runs first, so the arguments must fit the format's specifiers; the result then
     * goes through the message constructor.
     */
    public AuroraException(String format, Object... args) {
        this(String.format(format, args));
    }

    /**
     * This drops the class-name prefix that Throwable adds, and it returns null for the
     * no-argument constructor.
     */
    public String toString() {
        return getMessage();
    }
}
