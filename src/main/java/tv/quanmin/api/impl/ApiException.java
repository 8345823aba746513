package tv.quanmin.api.impl;

/**
 * An answer of the API whose code is not 0.
 */
public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
