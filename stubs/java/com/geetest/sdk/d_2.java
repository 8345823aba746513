package com.geetest.sdk;

/**
 * Stand-in for the Geetest GT3 SDK's GT3Listener (a sign-in service, not served), under the names its
 * callers use: a() onButtonClick, f(String) onApi1Result, e(String) onDialogReady, c(String)
 * onDialogResult, d(String) onApi2Result, a(String) onSuccess, a(c_2) onFailed, a(int) onClosed,
 * b(String) onStatistics.
 */
public abstract class d_2 {
    public abstract void a();

    public abstract void a(String result);

    public abstract void a(c_2 error);

    public abstract void a(int closeType);

    public abstract void b(String statistics);

    public abstract void c(String result);

    public abstract void d(String result);

    public abstract void e(String result);

    public abstract void f(String result);
}
