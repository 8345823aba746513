package debug.tools.monitor;

/**
 * The debug builds' monitor. Nothing in the app starts one, so stopping has nothing to end.
 */
public class DebugMonitor {
    public static void stop() {
    }
}
