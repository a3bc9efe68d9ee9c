// Stand-in for the data-binding compiler's LoggedErrorException (no served artifact has it under
// androidx.databinding): what L.e raises once it has logged an error.
package androidx.databinding.tool.util;

public class LoggedErrorException extends RuntimeException {
    public LoggedErrorException(String message) {
        super(message);
    }
}
