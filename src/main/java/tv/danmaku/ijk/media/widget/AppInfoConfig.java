/*
 * Acts as a process-wide static holder: setters store strings and getters return them with no
 * defaults, so each getter returns null until its setter has run. Fields are volatile, so a value
 * set on one thread is visible to threads that read it later. setRecordInfo writes its three keys
 * as separate assignments, not as one atomic update.
 */
package tv.danmaku.ijk.media.widget;

/**
 * Player configuration shared by every player in the process: the recording keys and the ids of
 * the user, room and category being watched.
 */
public class AppInfoConfig {
    private static volatile String recordKey;
    private static volatile String cidKey;
    private static volatile String encKey;
    private static volatile String userId;
    private static volatile String roomId;
    private static volatile String catId;

    public static void setRecordInfo(String k, String cid_key, String enc_key) {
        recordKey = k;
        cidKey = cid_key;
        encKey = enc_key;
    }

    public static void setUserId(String uid) {
        userId = uid;
    }

    public static void setRoomId(String rid) {
        roomId = rid;
    }

    public static void setCatId(String cid) {
        catId = cid;
    }

    public static String getRecordKey() {
        return recordKey;
    }

    public static String getCidKey() {
        return cidKey;
    }

    public static String getEncKey() {
        return encKey;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static String getCatId() {
        return catId;
    }
}
