package tv.quanmin.api.impl.model;

/**
 * The API's envelope: code 0 is success, anything else an error with its message.
 */
public class GeneralResponse<T> {
    public int code;
    public String message;
    public T data;

    public T getData() {
        return data;
    }
}
