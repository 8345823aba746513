package com.geetest.sdk;

/**
 * Stand-in for the Geetest GT3 SDK's GT3Listener (a sign-in service, not served): the captcha flow's
 * callbacks.
 */
public abstract class GT3Listener {
    public abstract void onButtonClick();

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean error);

    public abstract void onClosed(int closeType);

    public abstract void onStatistics(String statistics);

    public abstract void onDialogResult(String result);

    public abstract void onApi2Result(String result);

    public abstract void onDialogReady(String result);

    public abstract void onApi1Result(String result);
}
