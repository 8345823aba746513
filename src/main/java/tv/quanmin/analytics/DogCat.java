package tv.quanmin.analytics;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Analytics: no endpoint is named anywhere in the app, so each tracked event is written as one JSON line
 * to the log under the tag "DogCat".
 */
public class DogCat {
    public static final String TAG = "DogCat";
    private static final DogCat INSTANCE = new DogCat();
    private final Gson gson = new Gson();
    private String imsi;
    private String imei;

    /** Fills in the fields of an event that is tracked by id. */
    public interface EventFiller {
        LogEventModel fill(LogEventModel model);
    }

    public static DogCat getInstance() {
        return INSTANCE;
    }

    public void trackByEvent(LogEventModel model) {
        JsonObject json = gson.toJsonTree(model).getAsJsonObject();
        if (imsi != null) {
            json.addProperty("imsi", imsi);
        }
        if (imei != null) {
            json.addProperty("imei", imei);
        }
        Log.i(TAG, json.toString());
    }

    public void trackById(int id) {
        trackById(id, model -> model);
    }

    public void trackById(int id, EventFiller filler) {
        LogEventModel model = new LogEventModel();
        model.evid = id;
        trackByEvent(filler.fill(model));
    }

    public DogCat setIMSI(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public DogCat setIMEI(String imei) {
        this.imei = imei;
        return this;
    }

    /**
     * Marks the end of the app's session in the event log, then posts the end of the app's process to
     * the main thread's queue, so the calling routine runs to its end before the process ends.
     */
    public void exitApp() {
        LogEventModel model = new LogEventModel();
        model.action = "exit_app";
        trackByEvent(model);
        new Handler(Looper.getMainLooper()).post(() -> android.os.Process.killProcess(android.os.Process.myPid()));
    }
}
