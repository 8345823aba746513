package tv.quanmin.api.impl.model;

/**
 * One block of a multi-data answer, with the fingerprint of its content.
 */
public class BaseResponse<T> {
    public T data;
    public String fingerprint;

    public T getData() {
        return data;
    }
}
