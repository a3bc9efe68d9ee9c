// Stand-in for the data-binding compiler's logger L (no served artifact has it under
// androidx.databinding). Messages are String.format patterns; they go to the java.util.logging
// logger "androidx.databinding". An error is logged, then raised as LoggedErrorException.
package androidx.databinding.tool.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class L {
    private static final Logger LOGGER = Logger.getLogger("androidx.databinding");

    private L() {
    }

    public static void d(String msg, Object... args) {
        LOGGER.fine(String.format(msg, args));
    }

    public static void e(Throwable t, String msg, Object... args) {
        String message = String.format(msg, args);
        LOGGER.log(Level.SEVERE, message, t);
        throw new LoggedErrorException(message);
    }
}
