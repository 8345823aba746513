package c.e.a.a.f;

import com.chinanetcenter.wcs.android.entity.g_2;

import org.json.JSONObject;

/**
 * Stand-in for the Wangsu cloud storage SDK's upload listener (not served), under the name its callers
 * use: onSuccess with the HTTP status and the storage's JSON answer, or onFailure. Called on the main thread.
 */
public abstract class a_2 {
    public abstract void onSuccess(int status, JSONObject body);

    public abstract void onFailure(g_2 error);

    /** Bytes sent so far of the total. */
    public void onProgress(long written, long total) {
    }
}
