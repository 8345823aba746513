package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import base.app.user.session.PkTextUtils;
import la.shanggou.live.models.User;
import stubs.backend.BackendServer;

/**
 * Shared test steps: the backend stand-in, waiting for answers, signing in.
 */
public class TestSupport {
    /** The backend stand-in, started once and emptied for each test. */
    public static BackendServer backend() {
        return BackendServer.start().reset();
    }

    /** Runs the main looper until the condition holds, for at most 5 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 5 s");
    }

    /** Creates a user on the backend and makes it the app's signed-in user. */
    public static JsonObject signIn(BackendServer backend, String mobile, String nickname) {
        JsonObject user = backend.state.createUser(mobile, nickname);
        PkTextUtils.setSid(backend.state.signIn(user.get("uid").getAsInt()));
        PkTextUtils.setToken("token");
        User local = new User();
        local.uid = user.get("uid").getAsInt();
        local.nickname = nickname;
        PkTextUtils.setUser(local);
        return user;
    }

    /** Forgets the last tap, which ClickUtils keeps across tests, so the next tap is never "too fast". */
    public static void forgetLastClick() {
        try {
            java.lang.reflect.Field last = com.cydezo.lib.util.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
