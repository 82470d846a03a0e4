// Stand-in for java-unrar (de.innosystec.unrar.exception.RarException), which Maven Central does not serve:
// carries a failure of the served junrar (com.github.junrar) that does the reading.
package de.innosystec.unrar.exception;

public class RarException extends Exception {

    public RarException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public RarException(String message) {
        super(message);
    }
}
