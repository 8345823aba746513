/*
 * Holds one analytics event in public fields that DogCat turns into JSON with Gson; trackById sets
 * evid, exitApp sets action, and null fields are left out by Gson's default.
 */
package tv.quanmin.analytics;

/**
 * One tracked event.
 */
public class LogEventModel {
    public String type;
    public String category;
    public String action;
    public int evid;
    public String evname;
    public int new_flag;
    public String zone;
    public String carrier;
    public String extra;
    public String block;
    public String verify;
    public String uuid;
    public String url;
    public String evttype;
    public String evtpos;
    public String evtvalue;
    public String evtname;
}
