package tv.quanmin.api.impl.model;

/**
 * The envelope of the multi-data ("udata") endpoint.
 */
public class GeneralUdataResponse<T> {
    public int code;
    public String message;
    public T data;
}
