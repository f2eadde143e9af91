/*
 * Unchecked exception that carries only a message for encoding failures.
 */
package encoders;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
