/*
 * Unchecked exception that carries the message of a failed API call.
 */
package api;

public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
