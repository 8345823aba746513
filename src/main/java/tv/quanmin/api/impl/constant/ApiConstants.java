package tv.quanmin.api.impl.constant;

/**
 * Constants of the API.
 */
public class ApiConstants {
    /** The bundled chat socket hosts (a JSON array), used while the app config names none. */
    public static final String CHAT_GROUPS_JSON = "[\"chat1.app.example\",\"chat2.app.example\"]";
}
